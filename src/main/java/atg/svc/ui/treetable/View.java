package atg.svc.ui.treetable;

import atg.svc.ui.util.Serializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.el.ELContext;
import javax.el.ExpressionFactory;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.PageContext;

/**
 * The items of one tree table for one request. The view applies the request's operation to the
 * state, then loads the items that the state's expression language definitions give: the top
 * items, filtered, sorted, paged, each followed by its shown children, dealt across the columns.
 */
public class View
{
  StateContainer mState = null;
  String mOperation = null;
  PageContext mPageContext = null;
  boolean mIsItemsInitialized = false;

  /**
   * The shown items in the order they are shown.
   */
  List<Node> mNodes = new ArrayList<Node>();

  /**
   * The shown items by the item objects, which may be equal without being the same.
   */
  Map<Object, Node> mNodesByItem = new IdentityHashMap<Object, Node>();

  /**
   * @param pState the state of the tree table
   * @param pOperation the operation of the request, "" for none
   */
  public View(StateContainer pState, String pOperation)
  {
    mState = pState;
    mOperation = pOperation;
  }

  public StateContainer getState()
  {
    return mState;
  }

  public String getOperation()
  {
    return mOperation;
  }

  /**
   * Applies the operation and loads the items, once, however often it is called.
   * @param pPageContext the page whose expression language context evaluates the definitions
   */
  public void initializeItems(PageContext pPageContext)
    throws IOException
  {
    if (!mIsItemsInitialized)
    {
      mIsItemsInitialized = true;
      mPageContext = pPageContext;
      loadItems();

      if (applyOperation())
        loadItems();
    }
  }

  public boolean getHasItems()
  {
    return !mNodes.isEmpty();
  }

  /**
   * @return the shown items of the column: shown item i goes to column i % columns
   */
  public List<Object> getItemsByColumn(int pColumn)
  {
    List<Object> items = new ArrayList<Object>();

    for (int i = pColumn; i < mNodes.size(); i += mState.getColumns())
      items.add(mNodes.get(i).mItem);

    return items;
  }

  /**
   * @return the depth and whether it has children, for a shown item; else null
   */
  public ExpandInfo getExpandInfo(Object pItem)
  {
    Node node = mNodesByItem.get(pItem);

    return (node != null) ? new ExpandInfo(node.mDepth, !getChildren(node).isEmpty()) : null;
  }

  public MoveInfo getMoveInfoByItem(Object pItem)
  {
    return getMoveInfo(mNodesByItem.get(pItem));
  }

  public MoveInfo getMoveInfoByKey(Object pKey)
  {
    return getMoveInfo(findNode(pKey));
  }

  public NavigateInfo getNavigateInfoByItem(Object pItem)
  {
    return getNavigateInfo(mNodesByItem.get(pItem));
  }

  public NavigateInfo getNavigateInfoByKey(Object pKey)
  {
    return getNavigateInfo(findNode(pKey));
  }

  /**
   * @return true when items are shown and all their keys are checked
   */
  public boolean getAreAllKeysChecked()
  {
    boolean areAllKeysChecked = getHasItems() && mState.getCanCheck();

    for (Node node : mNodes)
      areAllKeysChecked = areAllKeysChecked && mState.getCheckState().getIsKeyInState(node.mKey);

    return areAllKeysChecked;
  }

  //-------------------------------------
  // Expression language

  /**
   * Sets the page attribute, or removes it when the value is null.
   * @return the value the attribute had
   */
  Object expose(String pName, Object pValue)
  {
    Object previous = null;

    if (pName != null)
    {
      previous = mPageContext.getAttribute(pName);
      mPageContext.setAttribute(pName, pValue);
    }
    return previous;
  }

  /**
   * @return the value of the expression, null for a null expression
   */
  Object evaluate(String pExpression)
  {
    if (pExpression == null)
      return null;

    ELContext context = mPageContext.getELContext();
    ExpressionFactory factory =
      JspFactory.getDefaultFactory().getJspApplicationContext(mPageContext.getServletContext()).getExpressionFactory();

    return factory.createValueExpression(context, pExpression, Object.class).getValue(context);
  }

  /**
   * @return the named property of the item, a bean property or a map entry
   */
  Object getProperty(Object pItem, String pName)
  {
    ELContext context = mPageContext.getELContext();

    context.setPropertyResolved(false);
    return context.getELResolver().getValue(context, pItem, pName);
  }

  /**
   * Evaluates the expression with the node's item exposed under its definition's attribute name.
   */
  Object evaluate(String pExpression, Node pNode)
  {
    String name = pNode.mDefinition.getItemAttributeName();
    Object previous = expose(name, pNode.mItem);

    try {
      return evaluate(pExpression);
    }
    finally {
      expose(name, previous);
    }
  }

  //-------------------------------------
  // Operations

  /**
   * Applies the request's operation, with the parameters carried in the id of the element
   * clicked, to the state or to the lists the items came from.
   * @return whether the items must be loaded again
   */
  boolean applyOperation()
    throws IOException
  {
    String id = mPageContext.getRequest().getParameter("id");
    Parameters parameters = (id != null) ? (Parameters)Serializer.readObject(id.substring(id.indexOf(':', id.indexOf(':') + 1) + 1))
                                         : new Parameters(null);
    Object key = parameters.getObject();
    PageState pageState = mState.getPageState();

    switch (mOperation)
    {
      case "expandItem":
        toggleKey(mState.getExpandState(), key);
        return true;

      case "selectItem":
        SelectState selectState = mState.getSelectState();

        // A key that no item holds, such as that of a row just deleted, is not selected.
        if (findNode(key) == null)
          return false;

        if (selectState != null && "single".equals(selectState.getMode()))
        {
          boolean isSelected = selectState.getIsKeyInState(key);

          selectState.getKeys().clear();
          if (!isSelected)
            selectState.getKeys().add(key);
        }
        else
          toggleKey(selectState, key);
        return true;

      case "checkItem":
        toggleKey(mState.getCheckState(), key);
        return true;

      case "checkAllItems":
        if (mState.getCanCheck())
        {
          boolean areAllKeysChecked = getAreAllKeysChecked();
          List<Object> checkedKeys = mState.getCheckState().getKeys();

          for (Node node : mNodes)
          {
            checkedKeys.remove(node.mKey);
            if (!areAllKeysChecked)
              checkedKeys.add(node.mKey);
          }
        }
        return true;

      case "sort":
        SortState sortState = mState.getSortState();

        if (sortState == null)
        {
          sortState = new SortState();
          mState.setSortState(sortState);
        }
        sortState.setIsAscending(!parameters.getString().equals(sortState.getKey()) || !sortState.getIsAscending());
        sortState.setKey(parameters.getString());
        return true;

      case "page":
        if (pageState != null)
        {
          int size = pageState.getPageSize();
          int lastOffset = pageState.getLastPageOffset();
          int offset = pageState.getPageOffset();

          if ("first".equals(parameters.getString()))
            offset = 0;
          else if ("previous".equals(parameters.getString()))
            offset = Math.max(offset - size, 0);
          else if ("next".equals(parameters.getString()))
            offset = Math.min(offset + size, lastOffset);
          else if ("last".equals(parameters.getString()))
            offset = lastOffset;

          pageState.setPageOffset(offset);
        }
        return true;

      case "filter":
        FilterBase filter = mState.getCanFilter() ? mState.getFilterState().getFilterCriteria(parameters.getString()) : null;

        if (filter != null)
        {
          filter.setAppliedValue(key);
          mState.getFilterState().setAppliedFilter(filter);

          if (pageState != null)
            pageState.setPageOffset(0);
        }
        return true;

      case "navigate":
        if (mState.getCanNavigate())
        {
          mState.getNavigateState().setKey(key);

          if (pageState != null)
            pageState.setPageOffset(0);
        }
        return true;

      case "delete":
        List<Object> keys = new ArrayList<Object>();

        if ("deleteItem".equals(parameters.getString()))
          keys.add(key);
        else if ("deleteSelected".equals(parameters.getString()) && mState.getCanSelect())
          keys.addAll(mState.getSelectState().getKeys());
        else if ("deleteChecked".equals(parameters.getString()) && mState.getCanCheck())
          keys.addAll(mState.getCheckState().getKeys());

        for (Object deletedKey : keys)
        {
          Node node = findNode(deletedKey);

          if (node != null)
            node.mList.remove(indexOf(node));
        }

        for (KeyState keyState : new KeyState[] { mState.getSelectState(), mState.getCheckState(), mState.getExpandState() })
        {
          if (keyState != null)
            keyState.getKeys().removeAll(keys);
        }
        return true;

      case "move":
        if (key == null && mState.getCanSelect() && mState.getSelectState().getKeys().size() == 1)
          key = mState.getSelectState().getKeys().get(0);

        Node node = findNode(key);

        if (node != null)
        {
          int index = indexOf(node);
          int otherIndex = "moveUp".equals(parameters.getString()) ? index - 1 : index + 1;

          if (otherIndex >= 0 && otherIndex < node.mList.size())
            Collections.swap(node.mList, index, otherIndex);
        }
        return true;

      default:
        return false;
    }
  }

  /**
   * Toggles the key in the key state, when there is one.
   */
  void toggleKey(KeyState pKeyState, Object pKey)
  {
    if (pKeyState != null)
      pKeyState.toggleKey(pKey);
  }

  //-------------------------------------
  // Loading

  /**
   * Loads the shown items from the state.
   */
  void loadItems()
  {
    mNodes.clear();
    mNodesByItem.clear();

    ExpressionLanguageDefinition definition = mState.getExpressionLanguageDefinition();

    if (definition == null)
      return;

    List<Node> nodes = null;
    Object navigateKey = mState.getCanNavigate() ? mState.getNavigateState().getKey() : null;

    // In navigate mode the top items are the children of the node navigated to.
    if (navigateKey == null)
      nodes = getTopNodes();
    else
    {
      Node node = findNode(navigateKey);
      nodes = (node != null) ? createChildren(node, 0) : new ArrayList<Node>();
    }

    FilterBase filter = mState.getCanFilter() ? mState.getFilterState().getAppliedFilter() : null;

    if (filter != null && filter.getIsFiltering())
    {
      for (Iterator<Node> iterator = nodes.iterator(); iterator.hasNext();)
      {
        if (!filter.isItemKept(this, iterator.next()))
          iterator.remove();
      }
    }

    if (mState.getCanPage())
    {
      PageState pageState = mState.getPageState();

      // An offset past the items, after a delete or when the data shrank, shows the last page.
      pageState.setTotalSize(nodes.size());
      if (pageState.getPageOffset() >= nodes.size())
        pageState.setPageOffset(pageState.getLastPageOffset());

      int from = pageState.getPageOffset();
      nodes = nodes.subList(from, Math.min(from + pageState.getPageSize(), nodes.size()));
    }

    for (Node node : nodes)
      addNode(node);
  }

  /**
   * Shows the node, followed by its children when it is expanded or, in navigate mode, when the
   * levels shown reach them.
   */
  void addNode(Node pNode)
  {
    mNodes.add(pNode);
    mNodesByItem.put(pNode.mItem, pNode);

    boolean isExpanded = mState.getCanExpand() && mState.getExpandState().getIsKeyInState(pNode.mKey);
    boolean isLevelShown = mState.getCanNavigate() && pNode.mDepth + 1 < mState.getNavigateState().getLevels();

    if (isExpanded || isLevelShown)
    {
      for (Node child : getChildren(pNode))
        addNode(child);
    }
  }

  /**
   * @return the nodes of the items of the top definition
   */
  List<Node> getTopNodes()
  {
    ExpressionLanguageDefinition definition = mState.getExpressionLanguageDefinition();

    return createNodes(evaluate(definition.getItemsExpression()), definition, null, 0);
  }

  /**
   * @return the children of the node, one level deeper
   */
  List<Node> getChildren(Node pNode)
  {
    if (pNode.mChildren == null)
      pNode.mChildren = createChildren(pNode, pNode.mDepth + 1);

    return pNode.mChildren;
  }

  /**
   * The children are the items of the node's child items expression, described by the child
   * definition when there is one, else by the node's own.
   */
  List<Node> createChildren(Node pNode, int pDepth)
  {
    ExpressionLanguageDefinition definition = pNode.mDefinition;
    ExpressionLanguageDefinition childDefinition =
      definition.getHasNested() ? definition.getChildELDefinition() : definition;

    return createNodes(evaluate(definition.getChildItemsExpression(), pNode), childDefinition, pNode, pDepth);
  }

  /**
   * @return a node for each item of the list, in the order of the sort state
   */
  @SuppressWarnings("unchecked")
  List<Node> createNodes(Object pItems, ExpressionLanguageDefinition pDefinition, Node pParent, int pDepth)
  {
    List<Node> nodes = new ArrayList<Node>();

    if (pItems != null)
    {
      for (Object item : (List<Object>)pItems)
      {
        Node node = new Node();

        node.mItem = item;
        node.mList = (List<Object>)pItems;
        node.mDefinition = pDefinition;
        node.mParent = pParent;
        node.mDepth = pDepth;

        Object key = evaluate(pDefinition.getKeyExpression(), node);
        node.mKey = (key != null) ? key.toString() : null;

        nodes.add(node);
      }
    }

    final SortState sortState = mState.getSortState();

    if (sortState != null && sortState.getKey() != null)
    {
      Collections.sort(nodes, new Comparator<Node>() {
        @SuppressWarnings("rawtypes")
        public int compare(Node pFirst, Node pSecond)
        {
          Comparable first = (Comparable)getProperty(pFirst.mItem, sortState.getKey());
          Comparable second = (Comparable)getProperty(pSecond.mItem, sortState.getKey());
          int result = (first == null) ? ((second == null) ? 0 : -1) : ((second == null) ? 1 : first.compareTo(second));

          return sortState.getIsAscending() ? result : -result;
        }
      });
    }

    return nodes;
  }

  /**
   * @return the node of the key anywhere in the tree, null when there is none
   */
  Node findNode(Object pKey)
  {
    return (pKey != null && mState.getExpressionLanguageDefinition() != null) ? findNode(getTopNodes(), pKey) : null;
  }

  Node findNode(List<Node> pNodes, Object pKey)
  {
    for (Node node : pNodes)
    {
      Node found = pKey.equals(node.mKey) ? node : findNode(getChildren(node), pKey);

      if (found != null)
        return found;
    }
    return null;
  }

  /**
   * @return the place of the node's item in the list it came from
   */
  MoveInfo getMoveInfo(Node pNode)
  {
    if (pNode == null)
      return null;

    int index = indexOf(pNode);

    return new MoveInfo(index == 0, index == pNode.mList.size() - 1);
  }

  /**
   * @return the index of the node's own item in the list it came from
   */
  int indexOf(Node pNode)
  {
    for (int i = 0; i < pNode.mList.size(); i++)
    {
      if (pNode.mList.get(i) == pNode.mItem)
        return i;
    }
    return -1;
  }

  NavigateInfo getNavigateInfo(Node pNode)
  {
    if (pNode == null)
      return null;

    Object name = evaluate(pNode.mDefinition.getNameExpression(), pNode);

    return new NavigateInfo(pNode.mKey, (name != null) ? name.toString() : null,
                            (pNode.mParent != null) ? pNode.mParent.mKey : null);
  }

  /**
   * An item in the tree, with where it came from.
   */
  static class Node
  {
    Object mItem;
    List<Object> mList;
    ExpressionLanguageDefinition mDefinition;
    String mKey;
    Node mParent;
    int mDepth;
    List<Node> mChildren;
  }
}
