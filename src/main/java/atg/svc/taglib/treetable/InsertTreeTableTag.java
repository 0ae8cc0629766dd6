package atg.svc.taglib.treetable;

import atg.svc.repository.service.StateHolderService;
import atg.svc.ui.treetable.PageState;
import atg.svc.ui.treetable.Parameters;
import atg.svc.ui.treetable.StateContainer;
import atg.svc.ui.util.Serializer;
import atg.web.taglib.ui.partialpagerenderer.OutputBase;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

/**
 * Outer tag of a tree table. It writes the wrapper, header and body markup and the client script,
 * includes the initial data page on first render, and saves state either to the page or to the
 * server.
 */
public class InsertTreeTableTag
  extends AbstractTreeTableTag
  implements InsertTreeTable
{
  private static final long serialVersionUID = -3286134346045765478L;

  public static final String CLASS_VERSION = "$Id: //application/service/version/11.2/framework/UI/src/taglibs/svc-uiTaglib/classes/atg/svc/taglib/treetable/InsertTreeTableTag.java#3 $$Change: 1174351 $";

  public static final String OVERFLOW_WRAP = "wrap";
  public static final String PARAMETER_TREE_TABLE_ID = "treeTableId";
  public static final String TABLE_STATE_ID_SUFFIX = "State";
  public static final String TREE_TABLE_OBJECT_NAME = "TreeTable";
  public static final String TAG_ID_DELIMITER = ":";
  public static final String TYPE = "table";

  // tag attributes
  protected boolean mHasPagingAttribute = false;
  protected boolean mHasHeaderAttribute = false;
  /**
   * Page size defaults to 1 and is used only when hasPaging is true.
   */
  protected int mPageSizeAttribute = 1;
  protected String mActionIdAttribute = null;
  protected int mColumnsAttribute = StateContainer.DEFAULT_COLUMNS;
  protected String mHeightAttribute = null;
  protected String mInitialUrlAttribute = null;
  protected String mOverflowAttribute = null;
  protected String mPositionAttribute = null;
  /**
   * Defaults to "client". Only "server" is tested in insertState; any other value writes the state
   * into the page.
   */
  protected String mStateSavingMethodAttribute = "client";
  protected String mWidthAttribute = null;

  // whether or not to skip the restore operation
  protected boolean mSkipRestoreAttribute = false;

  /**
   * Implements javax.servlet.jsp.tagext.Tag#doStartTag.
   * @return an integer value of 1 to tell the container the body of the tag should be evaluated
   */
  public int doStartTag ()
    throws JspTagException
  {
    // reset the State of the Tag before attempting to perform any processing.
    // This is very important.
    resetState ();

    // init View hierarchy
    initializeView ();

    // init state
    initializeState ();

    // render the start of the tag
    renderStartTag ();

    // continue evaluation of the subsequent body of the tag
    return Tag.EVAL_BODY_INCLUDE;
  }

  /**
   * Implements javax.servlet.jsp.tagext.Tag#doEndTag.
   * @return an integer value of 6 to tell the container just continue with the normal flow of the page
   */
  public int doEndTag ()
    throws JspTagException
  {
    // insert the state after the body has been processed
    insertState ();

    // render the end tag
    renderEndTag ();

    // continue with the normal jsp flow of the page
    return Tag.EVAL_PAGE;
  }

  /**
   * Set the action identifier attribute for this tag.  The action identifier
   * specifies the action to which client side operation are delegated.
   * @param pActionId a String value
   */
  public void setActionId (String pActionId)
  {
    mActionIdAttribute = pActionId;
  }

  /**
   * Get the action identifier attribute for this tag.
   * @return a String value
   */
  public String getActionId ()
  {
    return mActionIdAttribute;
  }

  /**
   * Set the number of columns.
   * @param pColumns an int value
   */
  public void setColumns (int pColumns)
  {
    mColumnsAttribute = pColumns;
  }

  /**
   * Get the number of columns.
   * @return an int value
   */
  public int getColumns ()
  {
    return mColumnsAttribute;
  }

  /**
   * Set whether or not this tree table has a header.
   * @param pHasHeader a boolean value
   */
  public void setHasHeader (boolean pHasHeader)
  {
    mHasHeaderAttribute = pHasHeader;
  }

  /**
   * Get whether or not this tree table has a header.
   * @return a boolean value
   */
  public boolean getHasHeader ()
  {
    return mHasHeaderAttribute;
  }

  /**
   * Set whether or not this tree table has paging.
   * @param pHasPaging a boolean value
   */
  public void setHasPaging (boolean pHasPaging)
  {
    mHasPagingAttribute = pHasPaging;
  }

  /**
   * Get whether or not this tree table has paging.
   * @return a boolean value
   */
  public boolean getHasPaging ()
  {
    return mHasPagingAttribute;
  }

  /**
   * Set the height attribute value.
   * @param pHeight a String value
   */
  public void setHeight (String pHeight)
  {
    mHeightAttribute = pHeight;
  }

  /**
   * Get the height attribute value.
   * @return a String value
   */
  public String getHeight ()
  {
    return mHeightAttribute;
  }

  /**
   * Set the initial page data URL attribute.
   * @param pInitialUrl a String value
   */
  public void setInitialUrl (String pInitialUrl)
  {
    mInitialUrlAttribute = pInitialUrl;
  }

  /**
   * Get the initial page URL attribute.
   * @return a String value
   */
  public String getInitialUrl ()
  {
    return mInitialUrlAttribute;
  }

  /**
   * Set the overflow attribute value.
   * @param pOverflow a String value
   */
  public void setOverflow (String pOverflow)
  {
    mOverflowAttribute = pOverflow;
  }

  /**
   * Get the overflow attribute value.
   * @return a String value
   */
  public String getOverflow ()
  {
    return mOverflowAttribute;
  }

  /**
   * Set the page size for paging this tree table.
   * @param pPageSize an int value
   */
  public void setPageSize (int pPageSize)
  {
    mPageSizeAttribute = pPageSize;
  }

  /**
   * Get the page size for paging this tree table.
   * @return an int value
   */
  public int getPageSize ()
  {
    return mPageSizeAttribute;
  }

  /**
   * Set the position attribute value.
   * @param pPosition a String value
   */
  public void setPosition (String pPosition)
  {
    mPositionAttribute = pPosition;
  }

  /**
   * Get the position attribute value.
   * @return a String value
   */
  public String getPosition ()
  {
    return mPositionAttribute;
  }

  /**
   * Set the state saving method attribute.
   * @param pStateSavingMethod a String value
   */
  public void setStateSavingMethod (String pStateSavingMethod)
  {
    mStateSavingMethodAttribute = pStateSavingMethod;
  }

  /**
   * Get the state saving method attribute.
   * @return a String value
   */
  public String getStateSavingMethod ()
  {
    return mStateSavingMethodAttribute;
  }

  /**
   * Set the width attribute value.
   * @param pWidth a String value
   */
  public void setWidth (String pWidth)
  {
    mWidthAttribute = pWidth;
  }

  /**
   * Get the width attribute value.
   * @return a String value
   */
  public String getWidth ()
  {
    return mWidthAttribute;
  }
  
  /**
   * Get whether or not the restore operation is skipped when this tag
   * is rendered.  If true, the state will not be restored.
   * @return a boolean value
   */
  public boolean isSkipRestore ()
  {
    return mSkipRestoreAttribute;
  }

  /**
   * Set whether or not the restore operation is skipped when this tag
   * is rendered.  If true, the state will not be restored.
   * @param pSkipRestore a boolean value
   */
  public void setSkipRestore (boolean pSkipRestore)
  {
    mSkipRestoreAttribute = pSkipRestore;
  }

  /**
   * Return whether or not the body of this tree table can be rendered
   * for the current request.
   * @return a boolean value
   */
  boolean canRenderBody ()
  {
    // With no treeTableId request parameter, every tree table may render its body. When the
    // parameter is present, only the table with a matching id may, so "orders" renders and "tasks"
    // does not for treeTableId=orders.
    boolean canRenderBody = true;

    // if the request parameter is present, then make sure the tree table
    // id matches it
    String treeTableId = pageContext.getRequest ().getParameter (PARAMETER_TREE_TABLE_ID);

    if (treeTableId != null && !treeTableId.equals (mTreeTableIdAttribute))
      canRenderBody = false;

    return canRenderBody;
  }

  /**
   * Generate the id used to identify this tree table.  The id always
   * starts with the value specified by the treeTableId attribute.
   * @return a String value
   */
  String generateId ()
    throws IOException
  {
    // get the id of this tree table
    String treeTableId = mTreeTableIdAttribute;

    // build the id of this tag
    Parameters parameters = new Parameters (treeTableId);

    // Produces the tree table id, the delimiter, the type and the serialized Parameters, for
    // example "orders:table:" followed by the serialized form.
    return treeTableId + TAG_ID_DELIMITER + TYPE + TAG_ID_DELIMITER + Serializer.writeObject (parameters);
  }

  /**
   * Initialize the state maintained by this tag and its ancestors.
   */
  void initializeState ()
  {
    // get the state container
    StateContainer state = getStateContainer ();

    // set the columns
    state.setColumns (mColumnsAttribute);
    // The columns and saving method are written to the container on every render, overwriting
    // earlier values.
    state.setStateSavingMethod (mStateSavingMethodAttribute);

    // if the tree table has paging
    if (mHasPagingAttribute)
    {
      // create the paging state if it does not yet exist and
      // set the page size
      PageState pageState = state.getPageState ();
      // The page state is created only once, but the page size is applied on every render.
      if (pageState == null)
      {
        pageState = new PageState ();
        state.setPageState (pageState);
      }
      pageState.setPageSize (mPageSizeAttribute);
    }
  }

  /**
   * Write the state information to the response.
   * @exception JspTagException if an error occurs
   */
  void insertState ()
    throws JspTagException
  {
    try
    {
      // Set to true only in server mode, so any other saving method falls through to writing the
      // state into the page.
      boolean hasState = false;
      
      // If server side state saving is being used, don't render the state.
      if (mStateSavingMethodAttribute.equals ("server"))
      {
        // The server key is the tree table id plus "State", for example "ordersState". This is the
        // same string the hidden div uses as its id in client mode.
        StateContainer state =
          (StateContainer)StateHolderService.getInstance().getAttribute(mTreeTableIdAttribute + TABLE_STATE_ID_SUFFIX);
      
        // save the state on the server only if it has not been saved yet
        if (state == null)
          StateHolderService.getInstance().setAttribute(mTreeTableIdAttribute + TABLE_STATE_ID_SUFFIX, getState());
          
        // In server mode nothing is written to the page, whether or not the state was stored on
        // this request.
        hasState = true;
      }
      
      if (!hasState)
      {
        JspWriter writer = pageContext.getOut ();
  
        writer.print ("<div ");
  
        if (mTreeTableIdAttribute != null)
          writer.print(" id=\"" + mTreeTableIdAttribute + TABLE_STATE_ID_SUFFIX + "\" ");
  
        // hide the state from being displayed on the page
        writer.print (" style=\"display:none;\" ");
  
        // The serialized state goes inside a hidden div so the client script can read it back
        // without showing it.
        writer.print (">");
  
        // if rendering state incrementally, then wrap it in the start and end tags of the body
        if (!getOperation ().equals (""))
          OutputBase.writeStartTag (writer, mTreeTableIdAttribute + TABLE_STATE_ID_SUFFIX, false);
  
        // render the serialized state here
        writer.print (Serializer.writeObject (getState ()));
  
        // end the body of the incremental data
        if (!getOperation ().equals (""))
          OutputBase.writeEndTag (writer);
  
        writer.println ("</div>");
      }
    }
    catch (IOException ex)
    {
      // IOException is listed first. Any other failure from serialization or the state holder is
      // wrapped the same way below.
      throw new JspTagException (ex);
    }
    catch (Exception ex)
    {
      throw new JspTagException (ex);
    }
  }

  /**
   * Return whether or not the specified css dimension is specified
   * as a percentage.
   * @param pCssDimension a String value
   * @return a boolean value
   */
  boolean isCSSDimensionPercentage (String pCssDimension)
  {
    // True only when the first "%" is the last character. For "50%", indexOf gives 2, which equals
    // 3 - 1. A null argument would throw, so callers test for null first.
    return pCssDimension.indexOf ("%") == pCssDimension.length () - 1;
  }

  /**
   * Return whether or not the specified css dimension is specified
   * in pixels.
   * @param pCssDimension a String value
   * @return a boolean value
   */
  boolean isCSSDimensionPixel (String pCssDimension)
  {
    // True when "px" ends the string. For "300px", indexOf gives 3, which equals 5 - 2.
    return pCssDimension.indexOf ("px") == pCssDimension.length () - 2;
  }

  /**
   * Render the end tag for this tag.
   * @exception JspTagException if an error occurs
   */
  void renderEndTag ()
    throws JspTagException
  {
    // render the end of the tree table
    try
    {
      JspWriter writer = pageContext.getOut ();

      // Closes the outer div opened in renderStartTag. The body content was included between the
      // two.
      writer.println ("</div>");
      writer.println ("<script type=\"text/javascript\">");
      writer.println ("//<![CDATA[");

      // define the OnKeydown event handler for this tree table if it does not already exist
      writer.println ("if (typeof OnKeydown" + mTreeTableIdAttribute + " == 'undefined') {");
      // This handler, and the load and resize handlers below, sit inside the typeof guard. They
      // are defined and attached only the first time a table with this id is written to the page.
      writer.println ("function OnKeydown" + mTreeTableIdAttribute + "(e) { TreeTableKeydown('" +
        mTreeTableIdAttribute + "', e); }");

      // define the OnLoad event handler for this tree table
      writer.print ("function OnLoad" + mTreeTableIdAttribute + "() { ");
      writer.print ("treeTableHandleOnLoad('" + mTreeTableIdAttribute + "'); ");
      writer.println ("}");

      // define the OnResize event handler for this tree table
      writer.println ("function OnResize" + mTreeTableIdAttribute + "() { treeTableHandleOnResize('" +
          mTreeTableIdAttribute + "'); }");

      // attach the OnLoad event handler for this tree table so that this tree table
      // will be initialized when the page loads
      writer.println ("if (window.addEventListener) { window.addEventListener('load', OnLoad" + mTreeTableIdAttribute +
        ", false); window.addEventListener('resize', OnResize" + mTreeTableIdAttribute +
        ", false); }");
      // Falls back to attachEvent for browsers without addEventListener.
      writer.println ("else if (window.attachEvent) { window.attachEvent('onload', OnLoad" + mTreeTableIdAttribute +
        "); window.attachEvent('onresize', OnResize" + mTreeTableIdAttribute + "); }");
      // Closes the typeof guard opened for the OnKeydown handler.
      writer.println ("}");

      // Restore runs only on a full render: when it is not skipped, the state was already
      // initialized, and no operation is in progress.
      if (!mSkipRestoreAttribute && getStateContainer ().getIsInitialized () && getView ().getOperation ().equals (""))
      {
        // restore the saved state of the tree table
        writer.println ("TreeTableExecuteOperation('restore', '" + mTreeTableIdAttribute + "', null);");
      }

      writer.println ("//]]>");
      writer.println ("</script>");
    }
    catch (IOException ex)
    {
      throw new JspTagException (ex);
    }
  }

  /**
   * Render the start tag for this tag.
   * @exception JspTagException if an error occurs
   */
  void renderStartTag ()
    throws JspTagException
  {
    // render the beginning of the start tag
    try
    {
      JspWriter writer = pageContext.getOut ();

      // render this JavaScript object per tag in case this tag gets
      // rendered in order to restore tree table state after tree table
      // has already been rendered
      writer.println ("<script type=\"text/javascript\">");
      writer.println ("var treeTable = getTreeTable(\"" + mTreeTableIdAttribute + "\");");
      writer.println ("if (!treeTable) { treeTable = new TreeTable(\"" + mTreeTableIdAttribute + "\"); ");
      writer.println ("window.treeTables.push(treeTable); }");

      // set the state saving method
      writer.println ("treeTable.stateSavingMethod = \"" +  mStateSavingMethodAttribute + "\";");

      // if an action identifier attribute was specified, then add a reference to the
      // action on the TreeTable object
      if (mActionIdAttribute != null)
      {
        // get a reference to the action
        writer.println ("if (window.__ppr_" + mActionIdAttribute + "){");
        // Prefers a partial page renderer object published under the action id. Only when none
        // exists does it fall back to a plain global with that name.
        writer.println ("treeTable.partialPageRenderer = window.__ppr_" + mActionIdAttribute + ";");
        writer.println ("}else{");
        writer.println ("treeTable.action = window." + mActionIdAttribute + ";}");
      }

      writer.println ("</script>");

      // render the tree table start
      writer.print ("<div ");

      if (mTreeTableIdAttribute != null)
        writer.print (" id=\"" + mTreeTableIdAttribute + "\" ");

      writer.print (" style=\"");

      // The outer div gets a height only when it is a percentage. A pixel height goes on the body
      // div instead.
      if (mHeightAttribute != null && isCSSDimensionPercentage (mHeightAttribute))
          writer.print ("height:" + mHeightAttribute + ";");

      writer.print ("\" ");

      writer.println (">");

      // if the tree table render as a header
      if (mHasHeaderAttribute)
      {
        // render the header
        writer.print ("<div ");
        // The header div is written empty, with overflow hidden so it shows no scroll bars when
        // the width is constrained.
        writer.print (" id=\"" + HeadTag.generateElementId (mTreeTableIdAttribute) + "\" ");

        // overflow must be set to hidden so that the scroll bars are
        // not displayed on the header when the tree table uses a constrained width
        writer.print (" style=\"overflow:hidden;");

        // if width was specified, then set it on the header
        if (mWidthAttribute != null)
          writer.print ("width:" + mWidthAttribute + ";");

        writer.print ("\" ");

        writer.println (">");
        writer.println ("</div>");
      }

      writer.print ("<div ");
      writer.print (" id=\"" + BodyTag.generateElementId (mTreeTableIdAttribute) + "\" ");

      writer.print (" style=\"");

      if (mOverflowAttribute != null)
          writer.print ("overflow:" + mOverflowAttribute + ";");

      if (mHeightAttribute != null)
      {
        // A percentage height on the outer div makes the body fill it at 100%. A pixel height is
        // applied directly. Other units, such as "10em", produce no height on either div.
        if (isCSSDimensionPercentage (mHeightAttribute))
            writer.print ("height:100%;");

        else if (isCSSDimensionPixel (mHeightAttribute))
            writer.print ("height:" + mHeightAttribute + ";");
      }

      // if width was specified, then set it on the body
      if (mWidthAttribute != null)
          writer.print ("width:" + mWidthAttribute + ";");

      if (mPositionAttribute != null)
          writer.print ("position:" + mPositionAttribute + ";");

      writer.print ("\" ");

      writer.println (">");

      // include the initial data page in the body of the tree table
      if (mInitialUrlAttribute != null && !getStateContainer ().getIsInitialized ())
      {
        // The initial data page is included only before the state is initialized, and its output
        // lands inside the body div.
        pageContext.include (mInitialUrlAttribute);
      }

      writer.println ("</div>");
    }
    catch (Exception ex)
    {
      // Catches every exception, including servlet failures from the include, and wraps it in one
      // tag exception type.
      throw new JspTagException (ex);
    }
  }
  
  /**
   * Only delegates to the superclass.
   */
  protected void resetState()
  {
    super.resetState();
  }
}
