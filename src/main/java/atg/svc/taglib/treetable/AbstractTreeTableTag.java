package atg.svc.taglib.treetable;

import atg.svc.repository.service.StateHolderService;
import atg.svc.ui.treetable.StateContainer;
import atg.svc.ui.treetable.View;
import atg.svc.ui.util.Serializer;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Base of the tags that stand for a whole tree table: they share, per request, one view of the
 * table named by the treeTableId attribute, holding its state and operation.
 */
public abstract class AbstractTreeTableTag
  extends TagSupport
{
  private static final long serialVersionUID = 1L;

  /**
   * The prefix of the request attribute holding the view of a tree table.
   */
  public static final String VIEW_ATTRIBUTE_PREFIX = "atg.svc.ui.treetable.View.";

  // tag attributes
  protected String mTreeTableIdAttribute = null;
  protected String mScopeAttribute = "page";

  /**
   * The view of this tree table for the current request.
   */
  View mView = null;

  public void setTreeTableId(String pTreeTableId)
  {
    mTreeTableIdAttribute = pTreeTableId;
  }

  public String getTreeTableId()
  {
    return mTreeTableIdAttribute;
  }

  /**
   * @param pScope page, request, session or application: where the variables are set
   */
  public void setScope(String pScope)
  {
    mScopeAttribute = pScope;
  }

  public String getScope()
  {
    return mScopeAttribute;
  }

  public View getView()
  {
    return mView;
  }

  public StateContainer getStateContainer()
  {
    return mView.getState();
  }

  /**
   * @return the state container, as it is saved
   */
  public StateContainer getState()
  {
    return mView.getState();
  }

  /**
   * @return the operation of the request, "" when the request names no operation for this table
   */
  public String getOperation()
  {
    return mView.getOperation();
  }

  public Object getImplementation()
  {
    return this;
  }

  /**
   * Sets the object in the scope: page, request, session or application.
   */
  public void setAttribute(String pScope, String pName, Object pValue)
  {
    int scope = PageContext.PAGE_SCOPE;

    if ("request".equals(pScope))
      scope = PageContext.REQUEST_SCOPE;
    else if ("session".equals(pScope))
      scope = PageContext.SESSION_SCOPE;
    else if ("application".equals(pScope))
      scope = PageContext.APPLICATION_SCOPE;

    pageContext.setAttribute(pName, pValue, scope);
  }

  /**
   * Finds the view this request already holds for the tree table, or makes it. Its state comes
   * from the request when the request names this table and carries the state, else from the
   * state holder service, else it is new.
   */
  protected void initializeView()
    throws JspTagException
  {
    ServletRequest request = pageContext.getRequest();
    String viewName = VIEW_ATTRIBUTE_PREFIX + mTreeTableIdAttribute;

    mView = (View)request.getAttribute(viewName);

    if (mView == null)
    {
      boolean isNamed = mTreeTableIdAttribute != null && mTreeTableIdAttribute.equals(request.getParameter("treeTableId"));
      String operation = request.getParameter("operation");
      String serializedState = request.getParameter("state");
      StateContainer state = null;

      try {
        if (isNamed && serializedState != null)
          state = (StateContainer)Serializer.readObject(serializedState);
        else
          state = (StateContainer)StateHolderService.getInstance().getAttribute(mTreeTableIdAttribute + "State");
      }
      catch (IOException ex) {
        throw new JspTagException(ex);
      }

      if (state == null)
        state = new StateContainer();

      mView = new View(state, (isNamed && operation != null) ? operation : "");
      request.setAttribute(viewName, mView);
    }
  }

  /**
   * Has the view apply its operation and load its items, once per request.
   */
  protected void initializeViewItems()
    throws JspTagException
  {
    try {
      mView.initializeItems(pageContext);
    }
    catch (IOException ex) {
      throw new JspTagException(ex);
    }
  }

  protected void resetState()
  {
    mView = null;
  }
}
