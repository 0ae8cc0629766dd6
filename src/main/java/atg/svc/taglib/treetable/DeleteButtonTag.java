package atg.svc.taglib.treetable;

import atg.svc.ui.treetable.Parameters;
import atg.svc.ui.treetable.StateContainer;
import atg.svc.ui.util.Serializer;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 *
 * This tag is used to render a delete button graphic for an item or set of checked
 * or selected items.
 * 
 * <p>The following overview describes each attribute.
 * 
 * <ul>
 *   <li><u>image</u> : The URL to the enabled delete button image.</li>
 *   <li><u>disabledImage</u> : The URL to the disabled delete button image.</li>
 *   <li><u>title</u> : The tool tip title.</li>
 *   <li><u>onDelete</u> : An optional call back handler to call when this button is pressed.</li>
 *   <li><u>deleteOperation</u> : The delete operation to use.  Supported values are <code>deleteItem</code>,
 *   <code>deleteSelected</code> and <code>deleteChecked</code>.</li>
 *   <li><u>linkDisabled</u> : The url link markup when the control should be disabled.</li>
 *   <li><u>linkHover</u> : The url link markup for when the mouse hovers the delete button.</li>
 *   <li><u>linkDown</u> : The url link markup for when the mouse presses the delete button.</li>
 *   <li><u>linkNormal</u> : The url link markup for when the mouse is in a standard state over the delete button.</li>
 *   <li><u>linkPosition</u> : The position of the link markup in relation to the delete button graphic.
 *   Valid values include <code>before</code> and <code>after</code>.</li>
 *   <li><u>style</u> : The default style of the delete button link.</li>
 *   <li><u>styleDisabled</u> : The style to use when the delete button is disabled.</li>
 *   <li><u>styleDown</u> : The style to use when the mouse presses the delete button.</li>
 *   <li><u>styleHover</u> : The style to use when the mouse hovers over the delete button.</li>
 * </ul>
 *
 *
 *
 * <p> The following is an example of a delete image button:
 * <pre><code>
 *  &lt;svcui:field&gt;
 *    &lt;svcui:deleteButton
 *      image="/atg/svc-ui/taglib/treetable/images/Delete_Image.png"
 *      disabledImage="/atg/svc-ui/taglib/treetable/images/Delete_Disabled_Image.png"
 *      deleteOperation="deleteItem"
 *      title="delete"
 *    /&gt;
 *  &lt;/svcui:field&gt;
 * </code></pre>
 *
 * <p> The following is an example of a delete checked items delete button:
 * <pre><code>
 *  &lt;svcui:treeTableOutput&gt;
 *    &lt;svcui:deleteButton
 *      image="/atg/svc-ui/taglib/treetable/images/Delete_Checked_Image.png"
 *      disabledImage="/atg/svc-ui/taglib/treetable/images/Delete_Checked_Disabled_Image.png"
 *      deleteOperation="deleteChecked"
 *      title="delete checked"
 *    /&gt;
 *  &lt;/svcui:treeTableOutput&gt;
 * </code></pre>
 *
 * <p> The following is an example of a delete selected items delete button:
 * <pre><code>
 *  &lt;svcui:treeTableOutput&gt;
 *    &lt;svcui:deleteButton
 *      image="/atg/svc-ui/taglib/treetable/images/Delete_Selected_Image.png"
 *      disabledImage="/atg/svc-ui/taglib/treetable/images/Delete_Selected_Disabled_Image.png"
 *      deleteOperation="deleteSelected"
 *      title="delete selected"
 *    /&gt;
 *  &lt;/svcui:treeTableOutput&gt;
 * </code></pre>
 *
 */
public class DeleteButtonTag
  extends GenericClickableTag
{
  //-------------------------------------
  /** Class version string */
  public static String CLASS_VERSION =
    "$Id: //application/service/version/11.2/framework/UI/src/taglibs/svc-uiTaglib/classes/atg/svc/taglib/treetable/DeleteButtonTag.java#3 $$Change: 1174351 $";

  //-------------------------------------
  /** Delete item javascript click event hook for a delete button. */
  public static final String EVENT_ONCLICK =
    "TreeTableTransact('delete', this.id);";
    
  //-------------------------------------
  /** This constant representing the delete button type. */
  public static final String TYPE = "deleteButton";
  
  //-------------------------------------
  // Members
  //-------------------------------------
  protected String mOnDeleteAttribute = null;
  /**
   * Inside an item template this is overwritten with "deleteItem", whatever the page set.
   */
  protected String mDeleteOperationAttribute = null;
  
  //-------------------------------------
  // JSP Tag attribute methods
  //-------------------------------------
  
  //-------------------------------------
  /**
   * doStartTag method from tag interface
   * @return An int value indicating if the tags body should be evaluated.
   * @exception JspTagException - if there is a JSP error.
   */
  public int doStartTag() throws JspTagException
  {
    resetState();

    // Must run before renderStartTag, because generateId and the enablement test depend on the
    // item template found here.
    initializeAncestorTags();
    
    renderStartTag();

    return(EVAL_BODY_INCLUDE);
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
    renderEndTag();
    
    return(EVAL_PAGE);
  }

  //-------------------------------------
  /**
   * Sets the on delete operation method name attribute.  This attribute is used to register and
   * call a javascript method at the beginning of a delete processing operation.
   * @param pOnDelete The on delete operation to use.
   */
  public void setOnDelete(
    String pOnDelete
  )
  {
    mOnDeleteAttribute = pOnDelete;
  }
  
  //-------------------------------------
  /**
   * Gets the on delete operation method name attribute.  This attribute is used to register and
   * call a javascript method at the beginning of a delete processing operation.
   * @return The on delete operation to use.
   */
  public String getOnDelete()
  {
    return(mOnDeleteAttribute);
  }

  //-------------------------------------
  /**
   * Sets the delete operation attribute.  This attribute can be set to one
   * of the following values.
   * <ul>
   *   <li>deleteItem - This operation marks the current item for deletion.</li>
   *   <li>deleteSelected - This operation marks all selected items for deletion.</li>
   *   <li>deleteChecked - This operation marks all checked items for deletion.</li>
   * </ul>
   * @param pDeleteOperation The operation attribute.
   */
  public void setDeleteOperation(
    String pDeleteOperation
  )
  {
    mDeleteOperationAttribute = pDeleteOperation;
  }

  //-------------------------------------
  /**
  * Gets the delete operation attribute.  This attribute can be set to one
  * of the following values.
  * <ul>
  *   <li>deleteItem - This operation marks the current item for deletion.</li>
  *   <li>deleteSelected - This operation marks all selected items for deletion.</li>
  *   <li>deleteChecked - This operation marks all checked items for deletion.</li>
  * </ul>
  * @return The operation attribute.
  */
  public String getDeleteOperation()
  {
    return(mDeleteOperationAttribute);
  }

  //-------------------------------------
  // Instance methods
  //-------------------------------------
  
  //-------------------------------------
  /**
   * Locates our cousin item view and/or header tag and stores them locally for
   * id generation and output.
   * @throws JspTagException if our cousin tags cannot be found.
   */
  @Override
  protected void initializeAncestorTags()
    throws JspTagException
  {
    // The lookup runs only when no item template is cached yet.
    if(mItemTemplate == null)
    {
      mItemTemplate = (ItemTemplate)TagSupport.findAncestorWithClass(
        this, ItemTemplate.class
      );  
      
      // Without an enclosing item template fall back to the generic ancestor lookup.
      if(mItemTemplate == null)
      {
        super.initializeAncestorTags();
      }
      
      // Inside an item template the button always deletes the current item.
      else
      {
        // Inside an item template a page value of deleteChecked or deleteSelected is replaced, so
        // the button always targets its own row.
        mDeleteOperationAttribute  = "deleteItem";
      }
    }
    
    return;
  }
  
  //-------------------------------------
  /**
   * Generates a unique id for this tag's top level ui element (image or link).
   * A typical id is structured as follows:
   * <p>
   * treeTableJavascriptId:buttonType:encodedParameters
   * <p>
   * where the encoded parameters hold the delete operation and, inside an
   * item template, the item's key object.
   * @return The generated tree table tag id.
   * @throws IOException if we can't encode our internal id list.
   */
  String generateId()
    throws IOException
  {
    String treeTableId = getTreeTableId();
    // The table id is both the id prefix and the Parameters seed. For example,
    // "urlTableOne:deleteButton:" is followed by the encoded parameters.
    Parameters parameters = new Parameters(treeTableId);
    
    // The operation is encoded first. The item key follows only inside an item template, so an id
    // from outside a template carries the operation alone.
    parameters.setString(mDeleteOperationAttribute);
    
    if(mItemTemplate != null)
    {
      parameters.setObject(mItemTemplate.getKeyObject());
    }
    
    return(
      treeTableId + ":" +
      TYPE + ":" +
      Serializer.writeObject(parameters)
    );
  }
  
  //-------------------------------------
  /**
   * Renders the ending HTML tag for a delete button tag.
   * @throws JspTagException if there is a JSP error.
   */
  void renderEndTag()
    throws JspTagException
  {
    try
    {
      JspWriter writer = pageContext.getOut();
      
      // Closes the span from renderStartTag. doStartTag returns EVAL_BODY_INCLUDE, so body content
      // lands inside it.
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
   * Renders the starting HTML tag for a delete button tag.
   * @throws JspTagException if there is a JSP error.
   */
  void renderStartTag()
    throws JspTagException
  {
    try
    {
      JspWriter writer = pageContext.getOut();
      boolean isEnabled = false;
      
      StateContainer state = getState();
      
      boolean canCheck = state.getCanCheck();
      boolean canSelect = state.getCanSelect();
      
      writer.print("<span ");
      
      writer.print(" id=\"" + generateId() + "\" ");
      
      // With no operation the button is written disabled, with no onclick.
      if(mDeleteOperationAttribute != null)
      {
        // A deleteItem button is always enabled.
        if(mDeleteOperationAttribute.equals("deleteItem"))
        {
          isEnabled = true;
        }
    
        // deleteChecked is enabled only when checking is allowed and at least one key is checked.
        // deleteSelected follows the same rule for selection.
        if((canCheck == true) && (mDeleteOperationAttribute.equals("deleteChecked")))
        {
          boolean hasCheckedItems = (state != null) ? state.getCheckState().getHasKeys() : false;
          
          if(hasCheckedItems == true)
          {
            isEnabled = true;
          }
        }
        
        else if((canSelect == true) && (mDeleteOperationAttribute.equals("deleteSelected")))
        {
          boolean hasSelectedItems = (state != null) ? state.getSelectState().getHasKeys() : false;
          
          if(hasSelectedItems == true)
          {
            isEnabled = true;
          }
        }
        
        if(isEnabled == true)
        {
          // The onclick attribute is opened here and its quote is closed below, so the handler
          // text in between ends up inside the same attribute.
          writer.print(
            " onclick=\"" + 
            EVENT_ONCLICK
          );
          
          if(mOnDeleteAttribute != null) 
          {
            // The onDelete handler and the following table refresh are emitted only inside an item
            // template. Outside one, onDelete is ignored.
            if(mItemTemplate != null)
            {
              writer.print(
                "TreeTableTransactEventHandler('" + mOnDeleteAttribute + "', 'deleteItem', this.id);" +
                "var parameter;" +
                "var parameters = new Array();" +
                "TreeTableExecuteOperation('refresh', '" + getTreeTableId() + "', parameters); " 
              );
            }
          }
          
          writer.print("\" ");
        }
      }
      
      // Mouse class swapping is wired only for an enabled button. A disabled one just gets
      // styleDisabled and no mouse feedback.
      if(isEnabled == true)
      {
        if(mStyleAttribute != null)
        {
          writer.print(" class=\"" + mStyleAttribute + "\" ");
          
          writer.print(
            " onmouseout=\"" + 
            "this.className='" + mStyleAttribute + "';" +
            "\" "
          );
        }
        
        // Press sets the down style, release returns to the hover style, and leaving restores the
        // base style.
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
      }
      
      else
      {
        if(mStyleDisabledAttribute != null)
        {
          writer.print(" class=\"" + mStyleDisabledAttribute + "\" ");
        }
      }

      writer.println(">");
      
      // Link markup goes before or after the image depending on linkPosition. Any other position
      // value omits the link.
      if((mLinkAttribute != null) && (mLinkPositionAttribute.equals("before")))
      {
        writer.print(mLinkAttribute);
      }
      
      if(isEnabled == true)
      {
        if(mImageAttribute != null)
        {
          writer.print("<img ");
          writer.print(" src=\"" + mImageAttribute + "\" ");
          
          if(mTitleAttribute != null)
          {
            writer.print(" title=\"" + mTitleAttribute + "\" ");
          }
          
          writer.println("/>");
        }
      }
      
      else
      {
        // The disabled image is written without a title.
        if(mDisabledImageAttribute != null)
        {
          writer.print("<img ");
          writer.print(" src=\"" + mDisabledImageAttribute + "\" ");
          writer.println("/>");
        }
      }
      
      if((mLinkAttribute != null) && (mLinkPositionAttribute.equals("after")))
      {
        writer.print(mLinkAttribute);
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
    super.resetState();
  }
  
}
