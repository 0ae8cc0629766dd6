/*
 * Renders one item cell of a tree table as nested HTML tables inside an enclosing Body tag, and
 * publishes the item's expand or navigate info for the tag body. doStartTag clears per-use state,
 * locates the Body ancestor, asks it for the current item and gathers move, expand or navigate
 * info from the Body's view; when canRender allows, it writes the opening markup. doEndTag writes
 * the matching closing markup under the same canRender test. The Body's first and last column
 * flags decide whether an outer table row is opened and closed around the cell, so the cells of
 * one row share a single outer table.
 */
package atg.svc.taglib.treetable;

import atg.svc.taglib.treetable.exception.TagNestingException;
import atg.svc.ui.treetable.ExpandInfo;
import atg.svc.ui.treetable.ExpressionLanguageDefinition;
import atg.svc.ui.treetable.MoveInfo;
import atg.svc.ui.treetable.NavigateInfo;
import atg.svc.ui.treetable.Parameters;
import atg.svc.ui.treetable.SelectState;
import atg.svc.ui.treetable.StateContainer;
import atg.svc.ui.util.Serializer;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class ItemTemplateTag
  extends TagSupport
  implements ItemTemplate
{
  public static String CLASS_VERSION = "$Id: //application/service/version/11.2/framework/UI/src/taglibs/svc-uiTaglib/classes/atg/svc/taglib/treetable/ItemTemplateTag.java#3 $$Change: 1174351 $";

  public static final String DEFAULT_OVERFLOW = "hidden";

  public static final String EVENT_ONCLICK = "TreeTableTransact('selectItem', this.id);";

  public static final String KEY_ITEM_TEMPLATE_TAG_NESTING_EXCEPTION = "The itemTemplate tag must be nested within the body tag.";

  public static final String TYPE = "itemTemplate";
  /**
   * The per-use fields below are filled by doStartTag and cleared by resetState, while the
   * attribute fields hold tag attributes set by the container and are not reset.
   */
  Body mBody = null;
  ExpandInfo mExpandInfo = null;
  MoveInfo mMoveInfo = null;
  NavigateInfo mNavigateInfo = null;
  Object mItem = null;
  Object mKey = null;
  protected boolean mIsExpandedAttribute = false;
  protected String mKeyAttribute = null;
  protected boolean mNoWrapAttribute = true;
  protected String mOnDeleteAttribute = null;
  protected String mOnSelectAttribute = null;
  /**
   * Any value other than "wrap" wraps the cell content in a div that carries this overflow style;
   * "wrap" leaves the div out of both the start and the end markup.
   */
  protected String mOverflowAttribute = DEFAULT_OVERFLOW;
  protected String mPositionAttribute = null;
  protected String mStyleAttribute = null;
  protected String mStyleHoverAttribute = null;
  protected String mStyleSelectedAttribute = null;

  /**
   * Returns EVAL_BODY_INCLUDE when the item renders or when the body has an empty operation.
   * Otherwise it returns SKIP_BODY.
   */
  public int doStartTag()
    throws JspTagException
  {
    // The result stays SKIP_BODY when an item is found but canRender rejects it.
    int result = SKIP_BODY;

    // resetState runs first so a reused handler never keeps the Body, item or key of an earlier
    // use; it also forces initializeAncestorTags to search again.
    resetState();

    initializeAncestorTags();

    // An empty operation includes the body without writing any markup; since mItem and mExpandInfo
    // stay null, doEndTag's canRender check then fails and no closing markup is written either.
    if (mBody.getOperation().equals(""))
      result = EVAL_BODY_INCLUDE;
    else
    {
      mItem = mBody.findItem();

      mMoveInfo = mBody.getView().getMoveInfoByItem(mItem);

      // Expand info takes precedence: when the state allows expanding, navigate info is never
      // looked up, so at most one of mExpandInfo and mNavigateInfo is set.
      if (mBody.getView().getState().getCanExpand())
        mExpandInfo = mBody.getView().getExpandInfo(mItem);
      else if (mBody.getView().getState().getCanNavigate())
        mNavigateInfo = mBody.getView().getNavigateInfoByItem(mItem);

      if (canRender())
      {
        // The key is the raw key attribute string; it feeds generateId and the selection lookup in
        // renderStartTag.
        mKey = mKeyAttribute;

        String varNode = mBody.getVarNode();

        // When the Body names a variable, the expand or navigate info is stored under that name in
        // the Body's scope before the body is evaluated, so nested content can read it; if neither
        // info was found, nothing is stored.
        if (varNode != null)
        {
          if (mExpandInfo != null)
            getBody().getTreeTable().setAttribute(getBody().getScope(), varNode, mExpandInfo);
          else if (mNavigateInfo != null) {
            getBody().getTreeTable().setAttribute(getBody().getScope(), varNode, mNavigateInfo);
          }
        }
        renderStartTag();

        result = EVAL_BODY_INCLUDE;
      }
    }

    return result;
  }

  /**
   * Returns EVAL_PAGE. The closing markup must mirror exactly what renderStartTag opened.
   */
  public int doEndTag()
    throws JspTagException
  {
    // canRender is evaluated again on the state left by doStartTag, so closing markup is written
    // exactly when opening markup was; changing those fields between the two calls would unbalance
    // the HTML.
    if (canRender())
    {
      renderEndTag();
    }

    return EVAL_PAGE;
  }

  /**
   * With nested expression-language definitions, an item renders only when expand info exists and
   * its depth equals the Body's current depth: expand depth 2 against Body depth 2 renders, depth
   * 3 does not. Otherwise any found item renders, and in nested mode nothing renders when
   * expanding is disabled.
   */
  @Override
  public boolean canRender()
  {
    boolean isRenderable = false;

    StateContainer state = mBody.getTreeTable().getStateContainer();

    ExpressionLanguageDefinition expressionLanguageDefinition = state.getExpressionLanguageDefinition();

    if ((expressionLanguageDefinition != null) && 
      (expressionLanguageDefinition.getHasNested())) {
      isRenderable = (mExpandInfo != null) && (mExpandInfo.getDepth() == mBody.getDepth());
    }
    else
    {
      isRenderable = mItem != null;
    }

    return isRenderable;
  }

  @Override
  public Body getBody()
  {
    return mBody;
  }

  @Override
  public ExpandInfo getExpandInfo()
  {
    return mExpandInfo;
  }

  public void setIsExpanded(boolean pIsExpanded)
  {
    mIsExpandedAttribute = pIsExpanded;
  }

  public boolean getIsExpanded()
  {
    return mIsExpandedAttribute;
  }

  public void setKey(String pKey)
  {
    mKeyAttribute = pKey;
  }

  public String getKey()
  {
    return mKeyAttribute;
  }

  @Override
  public Object getKeyObject()
  {
    return mKey;
  }

  @Override
  public MoveInfo getMoveInfo()
  {
    return mMoveInfo;
  }

  public void setNoWrap(boolean pNoWrap)
  {
    mNoWrapAttribute = pNoWrap;
  }

  public boolean getNoWrap()
  {
    return mNoWrapAttribute;
  }

  public void setOnDelete(String pOnDelete)
  {
    mOnDeleteAttribute = pOnDelete;
  }

  public String getOnDelete()
  {
    return mOnDeleteAttribute;
  }

  public void setOnSelect(String pOnSelect)
  {
    mOnSelectAttribute = pOnSelect;
  }

  public String getOnSelect()
  {
    return mOnSelectAttribute;
  }

  public void setOverflow(String pOverflow)
  {
    mOverflowAttribute = pOverflow;
  }

  public String getOverflow()
  {
    return mOverflowAttribute;
  }

  public void setPosition(String pPosition)
  {
    mPositionAttribute = pPosition;
  }

  public String getPosition()
  {
    return mPositionAttribute;
  }

  public void setStyle(String pStyle)
  {
    mStyleAttribute = pStyle;
  }

  public String getStyle()
  {
    return mStyleAttribute;
  }

  public void setStyleHover(String pStyleHover)
  {
    mStyleHoverAttribute = pStyleHover;
  }

  public String getStyleHover()
  {
    return mStyleHoverAttribute;
  }

  public void setStyleSelected(String pStyleSelected)
  {
    mStyleSelectedAttribute = pStyleSelected;
  }

  public String getStyleSelected()
  {
    return mStyleSelectedAttribute;
  }

  /**
   * Builds the item's HTML id from the tree table id, the type name and the serialized Parameters
   * holding the key; table id "tt1" gives "tt1:itemTemplate:" followed by the serialized
   * parameters, and the onclick script passes this id back as this.id.
   */
  String generateId()
    throws IOException
  {
    String treeTableId = mBody.getTreeTable().getTreeTableId();
    Parameters parameters = new Parameters(treeTableId);

    parameters.setObject(mKey);

    return treeTableId + ":" + TYPE + ":" + Serializer.writeObject(parameters);
  }

  void initializeAncestorTags()
    throws JspTagException
  {
    // mBody is null after resetState, so every doStartTag searches for the nearest Body ancestor
    // and throws TagNestingException with the nesting message when none exists.
    if (mBody == null)
    {
      mBody = (Body)findAncestorWithClass(this, Body.class);

      if (mBody == null) {
        TagNestingException nestingException = new TagNestingException(KEY_ITEM_TEMPLATE_TAG_NESTING_EXCEPTION);

        throw nestingException;
      }
    }
  }

  void renderEndTag()
    throws JspTagException
  {
    try
    {
      JspWriter writer = pageContext.getOut();

      writer.println("</tr>");
      writer.println("</table>");

      // Mirrors the overflow test in renderStartTag so the div is closed only if it was opened.
      if (!mOverflowAttribute.equals("wrap"))
      {
        writer.println("</div>");
      }

      writer.println("</td>");

      // The last column closes the outer row and table that the first column opened in
      // renderStartTag.
      if (getBody().getIsLastColumn())
      {
        writer.println("</tr>");
        writer.println("</table>");
      }
    }
    catch (IOException ex)
    {
      throw new JspTagException(ex);
    }
  }

  void renderStartTag()
    throws JspTagException
  {
    try
    {
      JspWriter writer = pageContext.getOut();

      StateContainer state = mBody.getTreeTable().getStateContainer();

      SelectState selectState = null;
      boolean canSelect = state.getCanSelect();

      boolean isSelected = false;
      String selectionMode = "none";

      // Without selection support the mode stays "none", so no click handler, hover style or
      // pointer cursor is written and the item is never shown as selected.
      if (canSelect)
      {
        selectState = state.getSelectState();

        isSelected = selectState.getIsKeyInState(mKey);

        selectionMode = selectState.getMode();
      }

      String treeTableId = mBody.getTreeTable().getTreeTableId();
      String itemId = generateId();
      // The tree table's next item style wins; the style attribute is used only when that call
      // returns null.
      String nextStyleName = mBody.getTreeTable().getNextItemStyle();

      if (nextStyleName == null) {
        nextStyleName = mStyleAttribute;
      }

      // Only the first column opens the outer fixed-layout table and row that the later columns'
      // cells join.
      if (getBody().getIsFirstColumn())
      {
        writer.print("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" ");
        writer.print(" style=\"border-collapse:collapse;table-layout:fixed;width:100%;\" ");
        writer.println(">");
        writer.println("<tr>");
      }

      writer.print("<td ");

      writer.print(" style=\"width:" + Integer.toString(getBody().getColumnPercentWidth()) + "%;\" ");

      if (mNoWrapAttribute)
      {
        writer.print(" nowrap=\"true\" ");
      }

      writer.print(">");

      if (!mOverflowAttribute.equals("wrap"))
      {
        writer.print("<div ");
        writer.print(" style=\"");

        if (mOverflowAttribute != null)
        {
          writer.print("overflow:" + mOverflowAttribute + ";");
        }

        if (mPositionAttribute != null)
        {
          writer.print("position:" + mPositionAttribute + ";");
        }

        writer.print("width:100%;\" ");
        writer.print(">");
      }

      writer.print("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" ");

      writer.print(" id=\"" + itemId + "\" ");

      // A selected item shows the selected style and restores it on mouseout, with no hover style;
      // when no selected style is set, no class is written at all.
      if (isSelected)
      {
        if (mStyleSelectedAttribute != null)
        {
          writer.print(" class=\"" + mStyleSelectedAttribute + "\" ");
          writer.print(" onmouseout=\"this.className='" + mStyleSelectedAttribute + "';\" ");
        }
      }
      else
      {
        if (nextStyleName != null)
        {
          writer.print(" class=\"" + nextStyleName + "\" ");
          writer.print(" onmouseout=\"this.className='" + nextStyleName + "';\" ");
        }

        // Hover styling is written only when items can be selected and this item is not selected.
        if (!selectionMode.equals("none") && (mStyleHoverAttribute != null)) {
          writer.print(" onmouseover=\"this.className='" + mStyleHoverAttribute + "';\" ");
        }

      }

      // The onclick script starts with the selectItem transaction; in single mode it also records
      // this item's id as the table's selected item, and an onSelect handler name adds a third
      // call.
      if (!selectionMode.equals("none"))
      {
        writer.print(" onclick=\"" + EVENT_ONCLICK);

        if (selectionMode.equals("single"))
        {
          writer.print("getTreeTable('" + treeTableId + "').selectedItem = '" + itemId + "';");
        }

        if (mOnSelectAttribute != null)
        {
          writer.print("TreeTableTransactEventHandler('" + mOnSelectAttribute + "', 'selectItem', this.id);");
        }

        writer.print("\" ");

        writer.print(" style=\"border-collapse:collapse;cursor:pointer;table-layout:fixed;width:100%;\" ");
      }
      else {
        writer.print(" style=\"border-collapse:collapse;table-layout:fixed;width:100%;\" ");
      }

      // The inner row opened here stays open for the body's content and is closed by renderEndTag.
      writer.println(">");
      writer.println("<tr>");
    }
    catch (IOException ex)
    {
      throw new JspTagException(ex);
    }
  }

  /**
   * Clears only the per-use fields; the attribute fields keep their values.
   */
  void resetState() {
    mBody = null;
    mExpandInfo = null;
    mItem = null;
    mKey = null;
    mMoveInfo = null;
    mNavigateInfo = null;
  }
}
