package atg.svc.taglib.treetable;

import atg.svc.taglib.treetable.exception.TagNestingException;
import atg.svc.ui.treetable.ExpandInfo;
import atg.svc.ui.treetable.ExpandState;
import atg.svc.ui.treetable.Parameters;
import atg.svc.ui.treetable.StateContainer;
import atg.svc.ui.util.Serializer;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * This tag is used to render an expand or collapse button
 * for a tree node.  This tag must exist inside a field tag.
 * 
 * The following is an overview of each tag attribute.
 * 
 * <ul>
 *   <li><u>closedTitle</u> : The tool tip title when the node is closed.</li>
 *   <li><u>closedUrl</u> : The URL to the closed image.</li>
 *   <li><u>emptyUrl</u> : The URL to the empty image.</li>
 *   <li><u>onExpand</u> : An optional call back handler to call when this 
 *   button is pressed.</li>
 *   <li><u>openTitle</u> : The tool tip title when the node is open.</li>
 *   <li><u>openUrl</u> : The URL to the open image.</li>
 *   <li><u>style</u> : The default style of the expand button link.</li>
 *   <li><u>styleDown</u> : The style to use when the mouse presses the expand button.</li>
 *   <li><u>styleHover</u> : The style to use when the mouse hovers over the expand button.</li>
 * </ul>
 *
 *
 *
 * <p> The following is an example of the expand button tag:
 * <pre><code>
 * &lt;atg-tt:field testProperty="expanded,%key"&gt;
 *   &lt;atg-tt:expandButton 
 *     openUrl="/atg/svc/taglib/treetable/images/Expand_Image.png"
 *     openTitle="open"
 *     closedUrl="/atg/svc/taglib/treetable/images/Collapse_Image.png"
 *     closedTitle="closed"
 *     emptyUrl="/atg/svc/taglib/treetable/images/Empty_Image.png"
 *   /&gt;
 * &lt;/atg-tt:field&gt;
 * </code></pre>
 * 
 * <p> The following is an example of the expand button tag:
 * <pre><code>
 * &lt;svc-tt:field testProperty="expanded,%key"&gt;
 *   &lt;svc-tt:expandButton style="atgTreeTableExpandImageStyle"
 *                           onExpand="onExpandButtonClicked"/&gt;
 * &lt;/svc-tt:field&gt;
 * </code></pre>
 *
 */
public class ExpandButtonTag
  extends AbstractClickableTag
{
  //-------------------------------------
  /** Class version string */
  public static final String CLASS_VERSION =
    "$Id: //application/service/version/11.2/framework/UI/src/taglibs/svc-uiTaglib/classes/atg/svc/taglib/treetable/ExpandButtonTag.java#3 $$Change: 1174351 $";

  //-------------------------------------
  /** 
   * Expand item javascript click event hook for an expand button.
   */
  public static final String EVENT_ONCLICK =
    "TreeTableTransact('expandItem', this.id);TreeTableCancelEvent(event);";

  //-------------------------------------
  /** 
   * Expand button tag nesting exception when we can't locate the field tag.  
   */
  public static final String KEY_EXPAND_BUTTON_TAG_NESTING_EXCEPTION =
    "The expand button tag must be nested within the field tag.";
  
  //-------------------------------------
  /**
   * This constant representing the expand button type.
   */
  public static final String TYPE = "expandButton";
  
  //-------------------------------------
  // Members
  //-------------------------------------
  Body mBody = null;
  /**
   * Stays null when the view has no state container, and then every node renders as collapsed.
   */
  ExpandState mExpandState = null;
  Field mField = null;
  ItemTemplate mItemTemplate = null;
  protected String mClosedTitleAttribute = null;
  protected String mClosedUrlAttribute = null;
  protected String mEmptyUrlAttribute = null;
  protected String mOnExpandAttribute = null;
  protected String mOpenTitleAttribute = null;
  protected String mOpenUrlAttribute = null;
  
  /** svUID */
  private static final long serialVersionUID = 3836098453850963988L;
  
  //-------------------------------------
  // JSP Tag attribute methods
  //-------------------------------------
  
  //-------------------------------------
  /**
   * doEndTag method from tag interface
   * @return An int value indicating if the rest of the page should be evaluated.
   * @exception JspTagException - if there is a JSP error.
   */
  public int doEndTag()
    throws JspTagException
  {
    // The same canRender test as in doStartTag, so the closing span is written only when the
    // opening one was. The body is included either way.
    if(canRender() == true)
    {
      renderEndTag();
    }
    
    return(EVAL_PAGE);
  }
  
  //-------------------------------------
  /**
   * doStartTag method from tag interface
   * @return An int value indicating if the tags body should be evaluated.
   * @exception JspTagException - if there is a JSP error.
   */
  public int doStartTag() throws JspTagException
  {
    // Cached ancestors must be cleared first, because initializeAncestorTags skips the lookup when
    // a field is already set.
    resetState();
    
    // Ancestors come before the state, since initializeState reads the view through mBody.
    initializeAncestorTags();

    // The state must be known before rendering, because it decides the expanded image and title.
    initializeState();
    
    if(canRender() == true)
    {
      renderStartTag();
    }

    return(EVAL_BODY_INCLUDE);
  }
  
  //-------------------------------------
  /**
   * Sets the closed state title attribute.  The title attribute is
   * used to add a tool tip when the tree node can be opened.
   * @param pClosedTitle The closed title attribute.
   */
  public void setClosedTitle(
    String pClosedTitle
  )
  {
    mClosedTitleAttribute = pClosedTitle;
  }

  //-------------------------------------
  /**
  * Gets the closed title attribute.  The title attribute is
  * used to add a tool tip when the tree node can be opened.
  * @return The closed title attribute.
  */
  public String getClosedTitle()
  {
    return(mClosedTitleAttribute);
  }
  
  //-------------------------------------
  /**
   * Sets the URL of the image rendered when a tree node with
   * children is in the closed state.
   * @param pClosedUrl The URL attribute.
   */
  public void setClosedUrl(
    String pClosedUrl
  )
  {
    mClosedUrlAttribute = pClosedUrl;
  }

  //-------------------------------------
  /**
   * Gets the URL of the image rendered when a tree node with
   * children is in the closed state.
   * @return The closed url attribute.
   */
  public String getClosedUrl()
  {
    return(mClosedUrlAttribute);
  }
  
  //-------------------------------------
  /**
   * Sets the URL of the image rendered when a tree node has
   * no children.
   * @param pEmptyUrl The URL attribute.
   */
  public void setEmptyUrl(
    String pEmptyUrl
  )
  {
    mEmptyUrlAttribute = pEmptyUrl;
  }

  //-------------------------------------
  /**
   * Gets the URL of the image rendered when a tree node has
   * no children.
   * @return The empty url attribute.
   */
  public String getEmptyUrl()
  {
    return(mEmptyUrlAttribute);
  }
  
  //-------------------------------------
  /**
   * Sets the on expand operation method name attribute.  This attribute 
   * is used to register and call a javascript method at the beginning of 
   * a expand/collapse processing operation.
   * @param pOnExpand The on expand operation to use.
   */
  public void setOnExpand(
    String pOnExpand
  )
  {
    mOnExpandAttribute = pOnExpand;
  }
  
  //-------------------------------------
  /**
   * Gets the on expand operation method name attribute.  This attribute is 
   *  used to register and call a javascript method at the beginning of a 
   *  expand/collapse processing operation.
   * @return The on expand operation to use.
   */
  public String getOnExpand()
  {
    return(mOnExpandAttribute);
  }

  //-------------------------------------
  /**
   * Sets the open state title attribute.  The title attribute is
   * used to add a tool tip when the tree node can be closed.
   * @param pOpenTitle The open state title attribute.
   */
  public void setOpenTitle(
    String pOpenTitle
  )
  {
    mOpenTitleAttribute = pOpenTitle;
  }

  //-------------------------------------
  /**
   * Gets the open state title attribute.  The title attribute is
   * used to add a tool tip when the tree node can be closed.
   * @return The open state title attribute.
   */
  public String getOpenTitle()
  {
    return(mOpenTitleAttribute);
  }
  
  //-------------------------------------
  /**
   * Sets the URL of the image rendered when a tree node with
   * children is in the open state.
   * @param pOpenUrl The URL attribute.
   */
  public void setOpenUrl(
    String pOpenUrl
  )
  {
    mOpenUrlAttribute = pOpenUrl;
  }

  //-------------------------------------
  /**
   * Gets the URL of the image rendered when a tree node with
   * children is in the open state.
   * @return The open url attribute.
   */
  public String getOpenUrl()
  {
    return(mOpenUrlAttribute);
  }
  
  //-------------------------------------
  // Instance methods
  //-------------------------------------
  
  //-------------------------------------
  /**
   * Locates our ancestor field, item template and body tags and stores them
   * locally for id generation and output.
   * @throws JspTagException if our ancestor tags cannot be found.
   */
  @Override
  protected void initializeAncestorTags()
    throws JspTagException
  {
    // The field tag is looked up only to enforce nesting. A missing ancestor throws before any
    // output is written.
    if(mField == null)
    {
      mField = (Field)TagSupport.findAncestorWithClass(
        this, Field.class
      );    
  
      if(mField == null)
      {
        TagNestingException nestingException = new TagNestingException(
          KEY_EXPAND_BUTTON_TAG_NESTING_EXCEPTION
        );
  
        throw(nestingException);
      }
    }
      
    if(mItemTemplate == null)
    {
      mItemTemplate = (ItemTemplate)TagSupport.findAncestorWithClass(
        this, ItemTemplate.class
      );  
    
      if(mItemTemplate == null)
      {
        TagNestingException nestingException = new TagNestingException(
          "The field tag must be nested within the item tag."
        );

        throw(nestingException);
      }
    }
    
    if(mBody == null)
    {
      mBody = (Body)TagSupport.findAncestorWithClass(
        this, Body.class
      );  
    
      if(mBody == null)
      {
        TagNestingException nestingException = new TagNestingException(
          "The field tag must be nested within the item tag."
        );

        throw(nestingException);
      }
    }
  
    return;
  }
  
  //-------------------------------------
  /**
   * Determines if an expand button can be rendered to the current request/response.
   * @return <code>true</code> if an expand button can be rendered
   * to the current request/response.
   */
  boolean canRender()
  {
    // A button is written only when the enclosing body has a current item.
    return((mBody != null) && (mBody.findItem() != null));
  }
  
  //-------------------------------------
  /**
   * Generates a unique id for this tag's top level ui element (image or link).
   * A typical id is structured as follows:
   * <p>
   * treeTableJavascriptId:buttonType:encodedParameters
   * <p>
   * where the encoded parameters hold the body depth and the item's key object.
   * @return The generated button id.
   * @throws IOException if we can't encode our internal id list.
   */
  String generateId()
    throws IOException
  {
    // The id carries the body depth and then the item key, so the same key at different depths
    // gives different ids. For example, "urlTableOne:expandButton:" is followed by the encoded
    // parameters.
    String treeTableId = mBody.getTreeTable().getTreeTableId();
    Parameters parameters = new Parameters(treeTableId);
    
    parameters.setInteger(mBody.getDepth());
    parameters.setObject(mItemTemplate.getKeyObject());
    
    return(
      treeTableId + ":" +
      TYPE + ":" +
      Serializer.writeObject(parameters)
    );
  }
  
  //-------------------------------------
  /**
   * Initializes the expand state attached to this button, creating it
   * on the state container when it does not exist yet.
   * @throws JspTagException 
   */
  void initializeState()
    throws JspTagException
  {
    // A missing expand state is created and stored on the container, so later buttons on this
    // state share it. A new state holds no keys, so every node starts collapsed.
    StateContainer state = mBody.getView().getState();
    
    if(state != null)
    {
      mExpandState = state.getExpandState();
      
      if(mExpandState == null)
      {
        mExpandState = new ExpandState();
        
        state.setExpandState(mExpandState);
      }
    }
    
    return;
  }
  
  //-------------------------------------
  /**
   * Renders the ending HTML tags for an expand button tag.
   * @throws JspTagException if there is a JSP error.
   */
  void renderEndTag()
    throws JspTagException
  {
    try
    {
      JspWriter writer = pageContext.getOut();
      
      writer.println("</span>");
    }
    
    catch(IOException exception)
    {
      throw(new JspTagException(exception));
    }
    
    return;
  }
  
  //-------------------------------------
  /**
   * Renders the starting HTML tags for an expand button tag.
   * @throws JspTagException if there is a JSP error.
   */
  void renderStartTag()
    throws JspTagException
  {
    try
    {
      JspWriter writer = pageContext.getOut();
      Object key = mItemTemplate.getKeyObject();
      ExpandInfo expandInfo = mItemTemplate.getExpandInfo();
      boolean hasChildren = false;
      
      boolean isExpanded = false;
  
      if(mExpandState != null)
      {
        isExpanded = mExpandState.getIsKeyInState(key);
      }
      
      // Without expand info a node counts as childless. It gets the empty image and no onclick.
      if(expandInfo != null)
      {
        hasChildren = expandInfo.getHasChildNodes();
      }
      
      writer.print("<span ");
      
      writer.print(" id=\"" + generateId() + "\" ");
      
      // Only nodes with children are clickable.
      if(hasChildren == true)
      {
        writer.print(
          " onclick=\"" + 
          EVENT_ONCLICK
        );
        
        // The onExpand handler is appended inside the same onclick attribute, after the built-in
        // calls.
        if(mOnExpandAttribute != null)
        {
          writer.print(
            "TreeTableTransactEventHandler('" + mOnExpandAttribute + "', 'expandItem', this.id);"
          );
        }
        
        writer.print("\" ");
      }
      
      if(mStyleAttribute != null)
      {
        writer.print(" class=\"" + mStyleAttribute + "\" ");
  
        writer.print(
          " onmouseout=\"" + 
          "this.className='" + mStyleAttribute + "';" +
          "\" "
        );
      }
      
      if(mStyleDownAttribute != null)
      {
        writer.print(
          " onmousedown=\"" + 
          "this.className='" + mStyleDownAttribute + "';" +
          "\" "
        );
      }
      
      if(mStyleHoverAttribute != null)
      {
        writer.print(
          " onmouseover=\"" + 
          "this.className='" + mStyleHoverAttribute + "';" +
          "\" "
        );
        
        writer.print(
          " onmouseup=\"" + 
          "this.className='" + mStyleHoverAttribute + "';" +
          "\" "
        );
      }
  
      // The title follows the expand state even for childless nodes, which show the empty image.
      if(isExpanded == true)
      {
        if(mOpenTitleAttribute != null)
        {
          writer.print(" title=\"" + mOpenTitleAttribute + "\" ");
        }
      }
      
      else
      {
        if(mClosedTitleAttribute != null)
        {
          writer.print(" title=\"" + mClosedTitleAttribute + "\" ");
        }
      }
      
      writer.println(">");
      
      // Nodes with children show the open or closed image by expand state, and others show the
      // empty image. A missing URL writes no img.
      if(hasChildren == true)
      {
        if(isExpanded == true)
        {
          if(mOpenUrlAttribute != null)
          {
            writer.print("<img ");
            writer.print(" src=\"" + mOpenUrlAttribute + "\" ");
            
            if(mOpenTitleAttribute != null)
            {
              writer.print(" alt=\"" + mOpenTitleAttribute + "\" ");
            }
            
            writer.println("/>");
          }
        }
        
        else
        {
          if(mClosedUrlAttribute != null)
          {
            writer.print("<img ");
            writer.print(" src=\"" + mClosedUrlAttribute + "\" ");
            
            if(mClosedTitleAttribute != null)
            {
              writer.print(" alt=\"" + mClosedTitleAttribute + "\" ");
            }
  
            writer.println("/>");
          }
        }
      }
      
      else
      {
        if(mEmptyUrlAttribute != null)
        {
          writer.print("<img ");
          writer.print(" src=\"" + mEmptyUrlAttribute + "\" ");
          writer.println("/>" );
        }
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
   * Resets the tag to its initial state.
   */
  @Override
  void resetState()
  {
    mBody = null;
    mExpandState = null;
    mField = null;
    mItemTemplate = null;
    
    return;
  }
  
}
