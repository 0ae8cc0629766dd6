package atg.svc.taglib.treetable;

import atg.svc.ui.treetable.NavigateState;
import atg.svc.ui.treetable.PageState;
import atg.svc.ui.treetable.StateContainer;
import atg.web.taglib.ui.partialpagerenderer.OutputBase;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;

/**
 * This tag is used to encapsulate linked and non-linked controls that modify 
 * the behavior of the current tree table.  The following is an overview of each attribute: 
 * <ul>
 *   <li><u>controlBarId</u> : Used by the Page Renderer framework to set the current control bar's 
 *   unique identifier.</li>
 *   <li><u>showAlways</u> : Always draws the control bar even when the tree table is 
 *   empty.</li>
 *   <li><u>style</u> : The default CSS style class for the control bar.</li>
 *   <li><u>varHighIndex</u> : An optional attribute used to store a JSP scope variable 
 *   associated with the tree table's current high row index.</li> 
 *   <li><u>varNode</u> : An optional attribute used to store a JSP scope variable associated 
 *   with the tree table's current page node.</li>
 *   <li><u>varOffset</u> : An optional attribute used to store a JSP scope variable 
 *   associated to the tree table's current page offset.</li>
 *   <li><u>varTotal</u> : An optional attribute used to store a JSP scope variable 
 *   associated with the tree table's current total number of top level nodes.</li>
 *   <li><u>width</u> : The desired width of the control bar.</li>
 * </ul>
 *
 *
 *
 * <p> The following is an example of how this tag might be used:
 * <pre><code>
 *  &lt;dsp:droplet name="/atg/repository/seo/UrlTreeTableDroplet"&gt;
 *    &lt;dsp:param name="repository" param="repository"/&gt;
 *    &lt;dsp:param name="itemDescriptor" value="url"/&gt;
 *    &lt;dsp:param name="propertyName" value="urlItemDescriptor"/&gt;
 *    &lt;dsp:param name="tableCaption" value="URL List"/&gt;
 *    &lt;dsp:param name="fieldPropertyNames" value="state,children"/&gt;
 *    &lt;dsp:param name="renderingComponentName" param="renderingComponentName"/&gt;
 *    &lt;dsp:param name="renderQueryPath" param="renderQueryPath"/&gt;
 *    &lt;dsp:param name="originatingRequester" param="originatingRequester"/&gt;
 *    &lt;dsp:oparam name="output"&gt;
 *      &lt;svcui:treeTableOutput treeTableId="urlTableOne"&gt;
 *        &lt;svcui:controlBar controlBarId="controlBarOne"&gt;
 *          &lt;svcui:controlButton/&gt;
 *          &lt;svcui:previousButton controlButton="controlButton"/&gt;
 *          &lt;svcui:pageTotal/&gt;
 *          &lt;svcui:nextButton controlButton="controlButton"/&gt;
 *          &lt;svcui:itemsPerPage values="10,15,20,25,30"/&gt;
 *        &lt;/svcui:controlBar&gt;
 *      &lt;/svcui:treeTableOutput&gt;
 *    &lt;/dsp:oparam&gt;
 *  &lt;/dsp:droplet&gt;
 * </code></pre>
 *
 */
public class ControlBarTag
  extends AbstractTreeTableTag
  implements ControlBar
{
  //-------------------------------------
  /** Class version string */
  public static final String CLASS_VERSION =
    "$Id: //application/service/version/11.2/framework/UI/src/taglibs/svc-uiTaglib/classes/atg/svc/taglib/treetable/ControlBarTag.java#3 $$Change: 1174351 $";

  //-------------------------------------
  /** Used to make a control bar unique based on tree table id. */
  public static final String CONTROL_BAR_ID_SUFFIX = "ControlBarTag";
  
  //-------------------------------------
  // Members
  //-------------------------------------
  
  protected boolean mShowAlways = true;
  protected String mControlBarIdAttribute = null;
  protected String mStyleAttribute = null;
  protected String mVarHighIndexAttribute = null;
  protected String mVarNodeAttribute = null;
  protected String mVarOffsetAttribute = null;
  protected String mVarTotalAttribute = null;
  protected String mWidthAttribute = null;

  /** svUID */
  private static final long serialVersionUID = -2876194929625910607L;
  
  //-------------------------------------
  // JSP tag attribute methods
  //-------------------------------------
  
  //-------------------------------------
  /**
   * doStartTag method from tag interface
   * @return An int value indicating if the tags body should be evaluated.
   * @exception JspTagException - if there is a JSP error.
   */
  public int doStartTag() throws JspTagException
  {
    // The body is skipped unless the show test below passes.
    int result = SKIP_BODY;
    
    // Tag handlers can be reused, so state from an earlier use is cleared before anything is read.
    resetState();

    // The view and its items are set up before the state container is read, because the variable
    // exports below come from that view.
    initializeView();
    
    StateContainer state = null;
  
    initializeViewItems();
    
    state = getStateContainer();
    
    // Paging variables are exported only when the state allows paging. Otherwise the named
    // variables are left unset, and page code must cope with their absence.
    if(
      (state != null) &&
      (state.getCanPage() == true)
    )
    {
      PageState pageState = state.getPageState();
      
      if(mVarHighIndexAttribute != null)
      {
        // Each variable is stored in the scope held by mScopeAttribute, under the name the page
        // supplied.
        setAttribute(
          mScopeAttribute,
          mVarHighIndexAttribute,
          pageState.getPageHighIndex()
        );
      }
      
      if(mVarOffsetAttribute != null)
      {
        setAttribute(
          mScopeAttribute,
          mVarOffsetAttribute,
          pageState.getPageOffset()
        );
      }
      
      if(mVarTotalAttribute != null)
      {
        setAttribute(
          mScopeAttribute,
          mVarTotalAttribute,
          pageState.getTotalSize()
        );
      }
    }

    // The node variable holds the view's navigate info looked up by the current navigate key, not
    // the key itself.
    if(
      (state != null) &&
      (state.getCanNavigate() == true)
    )
    {
      NavigateState navigateState = state.getNavigateState();
      
      if(mVarNodeAttribute != null)
      {
        setAttribute(
          mScopeAttribute,
          mVarNodeAttribute,
          getView().getNavigateInfoByKey(
            navigateState.getKey()
          )
        );
      }
    }
    
    // The start markup is written before the show test, so the outer div and the last span always
    // open. renderEndTag closes them on the same terms.
    renderStartTag();

    // When showAlways is false and the view has no items, the result stays SKIP_BODY and the
    // controls are not rendered.
    if(
      (mShowAlways == true) ||
      (getView().getHasItems() == true)
    )
    {
      // During a partial request for a different tree table, the body is skipped even when the bar
      // would otherwise show.
      result = (canRender() == true) ? EVAL_BODY_INCLUDE : SKIP_BODY;
    }
    
    return(result);
  }
  
  //-------------------------------------
  /**
   * doEndTag method from tag interface
   * @return An int value indicating if the rest of the page should be evaluated.
   * @exception JspTagException - if there is a JSP error.
   */
  public int doEndTag()
    throws JspTagException
  {
    // The end markup mirrors the start markup's conditions so that the HTML nesting balances.
    renderEndTag();
    
    return(EVAL_PAGE);
  }
 
  //-------------------------------------
  /**
   * Sets the control bar id attribute.  This attribute is used to make
   * a control bar unique for a given tree table.  This attribute is
   * used by the Page Renderer framework to send partial page
   * requests from a tag.
   * @param pControlBarId The control bar id attribute.
   */
  public void setControlBarId(
    String pControlBarId
  )
  {
    mControlBarIdAttribute = pControlBarId;
  }
 
  //-------------------------------------
  /**
   * Gets the control bar id attribute.  This attribute is used to make
   * a control bar unique for a given tree table.  This attribute is
   * used by the Page Renderer framework to send partial page
   * requests from a tag.
   * @return The control bar id attribute.
   */
  public String getControlBarId()
  {
    return(mControlBarIdAttribute);
  }
 
  //-------------------------------------
  /**
   * Sets the show always attribute.  This attribute is used to 
   * control if a control bar is rendered even when a tree table is empty.
   * @param pShowAlways Set to <code>true</code> to enable control bar
   * rendering even when the tree table has no items.
   */
  public void setShowAlways(
    boolean pShowAlways
  )
  {
    mShowAlways = pShowAlways;
  }
 
  //-------------------------------------
  /**
   * Gets the show always attribute.  This attribute is used to 
   * control if a control bar is rendered even when a tree table is empty.
   * @return <code>true</code> to enable control bar
   * rendering even when the tree table has no items.
   */
  public boolean getShowAlways()
  {
    return(mShowAlways);
  }
 
  //-------------------------------------
  /**
   * Sets the style attribute.  This attribute is the CSS class name that will
   * be applied to the control bar.
   * @param pStyle The style attribute.
   */
  public void setStyle(
    String pStyle
  )
  {
    mStyleAttribute = pStyle;
  }

  //-------------------------------------
  /**
   * Gets the style attribute.  This attribute is the CSS class name that will
   * be applied to the control bar.
   * @return The style attribute.
   */
  public String getStyle()
  {
    return(mStyleAttribute);
  }

  //-------------------------------------
  /**
   * Sets the high index output attribute.  This attribute is the name of the 
   * JSP scope parameter that will contain the containing tree table's high 
   * row index value.
   * @param pVarHighIndex The high index output attribute.
   */
  public void setVarHighIndex(
    String pVarHighIndex
  )
  {
    mVarHighIndexAttribute = pVarHighIndex;
  }
  
  //-------------------------------------
  /**
   * Gets the high index output attribute.  This attribute is the name of the
   * JSP scope parameter that will contain the containing tree table's high
   * row index value.
   * @return The high index output attribute.
   */
  public String getVarHighIndex()
  {
    return(mVarHighIndexAttribute);
  }
  
  //-------------------------------------
  /**
   * Sets the node output attribute.  This attribute is the name of the 
   * JSP scope parameter that will contain the containing tree table's 
   * currently navigated node.
   * @param pVarNode The node output attribute.
   */
  public void setVarNode(
    String pVarNode
  )
  {
    mVarNodeAttribute = pVarNode;
  }
  
  //-------------------------------------
  /**
   * Gets the node output attribute.  This attribute is the name of the
   * JSP scope parameter that will contain the containing tree table's
   * currently navigated node.
   * @return The node output attribute.
   */
  public String getVarNode()
  {
    return(mVarNodeAttribute);
  }
  
  //-------------------------------------
  /**
   * Sets the offset output attribute.  This attribute is the name of the 
   * JSP scope parameter that will contain the containing tree table's 
   * current page offset value.
   * @param pVarOffset The offset output attribute.
   */
  public void setVarOffset(
    String pVarOffset
  )
  {
    mVarOffsetAttribute = pVarOffset;
  }
  
  //-------------------------------------
  /**
   * Gets the offset output attribute.  This attribute is the name of the
   * JSP scope parameter that will contain the containing tree table's
   * current page offset value.
   * @return The offset output attribute.
   */
  public String getVarOffset()
  {
    return(mVarOffsetAttribute);
  }
  
  //-------------------------------------
  /**
   * Sets the total output attribute.  This attribute is the name of the 
   * JSP scope parameter that will contain the containing tree table's 
   * total number of top level nodes.
   * @param pVarTotal The total output attribute.
   */
  public void setVarTotal(
    String pVarTotal
  )
  {
    mVarTotalAttribute = pVarTotal;
  }
  
  //-------------------------------------
  /**
   * Gets the total output attribute.  This attribute is the name of the
   * JSP scope parameter that will contain the containing tree table's
   * total number of top level nodes.
   * @return The total output attribute.
   */
  public String getVarTotal()
  {
    return(mVarTotalAttribute);
  }
 
  //-------------------------------------
  /**
   * Sets the width attribute.  This attribute is the desired width of the 
   * generated control bar.  This width can be set in pixels "200px" or
   * percent "50%".
   * @param pWidth The width attribute.
   */
  public void setWidth(
    String pWidth
  )
  {
    mWidthAttribute = pWidth;
  }
 
  //-------------------------------------
  /**
   * Gets the width attribute.  This attribute is the desired width of the 
   * generated control bar.  This width can be set in pixels "200px" or
   * percent "50%".
   * @return The width attribute.
   */
  public String getWidth()
  {
    return(mWidthAttribute);
  }
 
  //-------------------------------------
  // Instance methods
  //-------------------------------------
  
  //-------------------------------------
  /**
   * Determines if a control bar can be rendered to the current request/response.
   * @return <code>true</code> if a control bar can be rendered
   * to the current request/response.
   */
  boolean canRender()
  {
    boolean canRender = true;

    if(getOperation() != "")
    {
      // This request parameter names the tree table that an operation request targets.
      String treeTableId = pageContext.getRequest().getParameter("treeTableId");
      
      // A request without a treeTableId parameter renders the bar for every table.
      if(treeTableId != null)
      {
        if(treeTableId.equals(mTreeTableIdAttribute) == false)
        {
          canRender = false;
        }
      }
    }
    
    return(canRender);
  }
  
  //-------------------------------------
  /**
   * Generates a unique control bar id.
   * @return The unique control bar id.
   */
  String generateControlBarId()
  {
    // For example, table "urlTableOne" and bar "controlBarOne" give
    // "urlTableOnecontrolBarOneControlBarTag". A null part appears as the text "null", per Java
    // string concatenation.
    return(mTreeTableIdAttribute + mControlBarIdAttribute + CONTROL_BAR_ID_SUFFIX);  
  }
  
  //-------------------------------------
  /**
   * Renders the ending HTML tag for a control bar tag.
   * @throws JspTagException if there is a JSP error.
   */
  void renderEndTag()
    throws JspTagException
  {
    try
    {
      JspWriter writer = pageContext.getOut();

      // Closes the innermost span, the last one opened in renderStartTag.
      writer.println("</span>");

      // This is the same show test as in renderStartTag, so the inner div or span opened there is
      // closed here.
      if(
        (mShowAlways == true) ||
        (getView().getHasItems() == true)
      )
      {
        // A div was opened when a width was given, and a span otherwise.
        if(mWidthAttribute != null)
        {
          writer.println("</div>");
        }

        else
        {
          writer.println("</span>");
        }
      }

      // The partial page wrapper exists only in operation responses, matching
      // OutputBase.writeStartTag in renderStartTag.
      if(getOperation().equals("") == false)
      {
        OutputBase.writeEndTag(writer);
      }
      
      // Closes the outer div, which is always opened.
      writer.println("</div>");
      
      //-------------------------------------
      // When rendering the initial results we need to track this object locally
      // so that we can update this partial control bar for the next request.  
      //-------------------------------------
      if(getOperation().equals("") == true)
      {
        // The registration script is emitted only on the initial render. Operation responses
        // replace the bar's markup, and the bar is already registered by then.
        writer.println("<script type=\"text/javascript\">");
        writer.println("//<![CDATA[");

        // Create and register the tree table control bar.
        writer.println("var treeTable = getTreeTable(\"" + mTreeTableIdAttribute + "\");");
        // An existing client TreeTable is reused, so several bars on one table share a single
        // object instead of pushing duplicates.
        writer.println("if (!treeTable) { treeTable = new TreeTable(\"" + mTreeTableIdAttribute + "\"); ");
        writer.println("window.treeTables.push(treeTable); }");
        // Registers the same id that renderStartTag put on the outer div.
        writer.println("treeTable.controlBars.push(\"" + generateControlBarId() + "\");");

        writer.println("//]]>");
        writer.println("</script>");
      }
    }

    catch(IOException exception)
    {
      throw(new JspTagException(exception));
    }
    
    return;
  }
  
  //-------------------------------------
  /**
   * Renders the starting HTML tag for a control bar tag.
   * @throws JspTagException if there is a JSP error.
   */
  void renderStartTag()
    throws JspTagException
  {
    try
    {
      JspWriter writer = pageContext.getOut();
      
      // The outer div is always written. It carries the id only when both the bar id and the table
      // id are set.
      writer.print("<div ");
      
      // Only render a unique control bar id when we have both a control bar id
      // and a parent tree table id.
      if(
        (mControlBarIdAttribute != null) &&
        (mTreeTableIdAttribute != null)
      )
      {
        writer.print(" id=\"" + generateControlBarId() + "\" ");
      }
      
      writer.println(">");
      
      if(getOperation().equals("") == false)
      {
        // In operation responses the content is wrapped in a partial page block keyed by the bar
        // id, which is also the id of the outer div.
        OutputBase.writeStartTag(writer, generateControlBarId(), false);
      }
      
      if(
        (mShowAlways == true) ||
        (getView().getHasItems() == true)
      )
      {
        // A div is used when a width is given, since CSS width does not apply to an inline span.
        if(mWidthAttribute != null)
        {
          writer.print("<div ");
        }

        else
        {
          writer.print("<span ");
        }

        if(mStyleAttribute != null)
        {
          writer.print(" class=\"" + mStyleAttribute + "\" ");
        }

        if(mWidthAttribute != null)
        {
          writer.print(
            " style=\"" +
            "width:" + mWidthAttribute + ";" +
            "\" "
          );
        }

        writer.println(">");
      }
      
      writer.print("<span ");
      
      // On the initial page render the inner span starts hidden. In operation responses it is
      // written visible.
      if(getOperation().equals("") == true)
      {
        writer.print(" style=\"display:none;\" ");
      }
      
      writer.println(">");
  
    }
    
    catch(IOException exception)
    {
      throw(new JspTagException(exception));
    }

    return;
  }
  
}
