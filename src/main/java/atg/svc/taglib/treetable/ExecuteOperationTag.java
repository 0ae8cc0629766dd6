package atg.svc.taglib.treetable;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 *
 * This tag renders a javascript call to <code>TreeTableExecuteOperation</code> using
 * the parameters collected from its nested operation parameter tags.
 * 
 * <p>The following lists each attribute:
 * 
 * <ul>
 *   <li><u>operationName</u> : The name of the operation that will be called on the client side.  This value
 *   should be set to one of the pre-defined operations or the user defined additions.</li>
 *   <li><u>treeTableId</u> : The tree table id value associated with this event.</li>
 * </ul>
 *
 *
 *
 * <p> The following is an example of how this tag might be used.  In this example 
 * a special callback operation call "sort" is called.  A tree table id and an object
 * to sort by are specified as parameters.
 * <pre><code>
 *  &lt;script type="text/javascript"&gt;
 *
 *    function sortTreeTable(treeTableId, pObjectId)
 *    {
 *      var parameter;
 *      var parameters = new Array();
 *      
 *      parameter = new Object();
 *      parameter.name = "treeTableId";
 *      parameter.hasValue = true;
 *      parameter.value = treeTableId;
 *      parameters.push(parameter);
 *      
 *      parameter = new Object();
 *      parameter.name = "objectId";
 *      parameter.hasValue = true;
 *      parameter.value = pObjectId;
 *      parameters.push(parameter);
 *      
 *      TreeTableExecuteOperation("sort", treeTableId, parameters);
 *    }
 *    
 *  &lt;/script&gt;
 *  &lt;svcui:executeOperation treeTableId="${tableId}" operationName="sort"&gt;
 *    &lt;svcui:operationParameter name="treeTableId" value="${tableId}" /&gt;
 *    &lt;svcui:operationParameter name="operationName" value="sort" /&gt;
 *    &lt;svcui:operationParameter name="parentId" value="${url.urlPath}" /&gt;
 *  &lt;/svcui:executeOperation&gt;
 * </code></pre>
 *
 */
@SuppressWarnings("rawtypes")
public class ExecuteOperationTag
  extends TagSupport
  implements ExecuteOperation
{
  //-------------------------------------
  /** Class version string */
  public static final String CLASS_VERSION =
    "$Id: //application/service/version/11.2/framework/UI/src/taglibs/svc-uiTaglib/classes/atg/svc/taglib/treetable/ExecuteOperationTag.java#3 $$Change: 1174351 $";

  //-------------------------------------
  // Members
  //-------------------------------------
  /**
   * Nested parameter tags fill this list through getOperationParameters. The cast in doEndTag
   * requires every entry to be an OperationParameterTag.
   */
  List mOperationParameters = new LinkedList();
  protected String mOperationNameAttribute = null;
  protected String mTreeTableIdAttribute = null;

  /** svUID */
  private static final long serialVersionUID = -5591019795510093805L;
  
  //-------------------------------------
  // JSP tag attribute methods
  //-------------------------------------
  
  //-------------------------------------
  /**
   * Closing tag event.
   * @return <code>EVAL_PAGE</code>.
   */
  public int doEndTag()
    throws JspTagException
  {
    try
    {
    
      // Nothing is written unless both the tree table id and the operation name are set.
      if(mTreeTableIdAttribute != null)
      {
        if(mOperationNameAttribute != null)
        {
          JspWriter writer = pageContext.getOut();
          
          if(mOperationNameAttribute != null)
          {
            // These are bare JavaScript statements with no script element, so the tag must sit
            // where script is expected.
            writer.print("var parameter;");
            writer.print("var parameters = new Array();");
            
            // With no nested parameters the call still receives an empty array.
            if(mOperationParameters.size() > 0)
            {
              Iterator parameterIterator = mOperationParameters.iterator();
              OperationParameterTag parameterTag = null;
              
              while(parameterIterator.hasNext() == true)
              {
                parameterTag = ((OperationParameterTag)parameterIterator.next());
                
                writer.print("parameter = new Object();");
                writer.print("parameter.name = \'" + escapeJavaScript(parameterTag.getName()) + "\';");
                
                // A parameter either carries a literal value or names an element id and property
                // for the client to read from.
                if(parameterTag.getHasValue() == true)
                {
                  writer.print("parameter.hasValue = true;");
                  writer.print("parameter.value = \'" + escapeJavaScript(parameterTag.getValue()) + "\';");
                }
                
                else
                {
                  writer.print("parameter.hasValue = false;");
                  writer.print("parameter.elementId = \'" + escapeJavaScript(parameterTag.getElementId()) + "\';");
                  writer.print("parameter.elementProperty = \'" + escapeJavaScript(parameterTag.getElementProperty()) + "\';");
                }
                
                writer.print("parameters.push(parameter);");
              }
            }
            
            // Every interpolated value goes through escapeJavaScript, because each one sits inside
            // a single-quoted literal.
            writer.print(
              "TreeTableExecuteOperation(" +
              "\'" + escapeJavaScript(mOperationNameAttribute) + "\', \'" + escapeJavaScript(mTreeTableIdAttribute) + "\', " + 
              "parameters);"
            );
          }
        }
      }
    }

    catch(IOException exception)
    {
      throw(new JspTagException(exception));
    }
    
    return(EVAL_PAGE);
  }
  
  //-------------------------------------
  /**
  * Opening tag event.
  * @return <code>EVAL_BODY_INCLUDE</code>.
  */
  public int doStartTag()
    throws JspTagException
  {
    // Clears parameters from an earlier use of a reused handler, which would otherwise be emitted
    // again before the new ones.
    resetState();
    
    return(EVAL_BODY_INCLUDE);
  }
  
  //-------------------------------------
  /**
   * Sets the operation name attribute.  This attribute is the name of the
   * operation passed to the javascript TreeTableExecuteOperation call.
   * @param pOperationName The operation name attribute.
   */
  public void setOperationName(
    String pOperationName
  )
  {
    mOperationNameAttribute = pOperationName;
  }
 
  //-------------------------------------
  /**
   * Gets the operation name attribute.  This attribute is the name of the
   * operation passed to the javascript TreeTableExecuteOperation call.
   * @return The operation name attribute.
   */
  public String getOperationName()
  {
    return(mOperationNameAttribute);
  }

  //-------------------------------------
  /**
   * Gets the collection of javascript parameters.
   * @return The collection of javascript parameters.
   */
  @Override
  public List getOperationParameters()
  {
    return(mOperationParameters);
  }
  
  //-------------------------------------
  /**
   * Sets the tree table id attribute.  This attribute is the unique javascript
   * tree table id.
   * @param pTreeTableId The tree table id.
   */
  public void setTreeTableId(
    String pTreeTableId
  )
  {
    mTreeTableIdAttribute = pTreeTableId;
  }
 
  //-------------------------------------
  /**
   * Gets the tree table id attribute.  This attribute is the unique javascript
   * tree table id.
   * @return The tree table id.
   */
  public String getTreeTableId()
  {
    return(mTreeTableIdAttribute);
  }

  //-------------------------------------
  // Instance methods
  //-------------------------------------

  //-------------------------------------
  /**
   * Resets the tag to its initial state.
   */
  void resetState()
  {
    mOperationParameters.clear();

    return;
  }

  //-------------------------------------
  /**
   * Escapes a value for use inside a quoted javascript string literal.
   * @param pValue The value to escape.
   * @return The escaped text.
   */
  private static String escapeJavaScript(Object pValue)
  {
    // String.valueOf turns null into the text "null".
    String text = String.valueOf(pValue);
    StringBuilder buffer = new StringBuilder(text.length());

    for(int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);

      if((c < 0x20) || (c == '\'') || (c == '"') || (c == '\\') ||
         (c == '<') || (c == '>') || (c == '&') ||
         (c == '\u2028') || (c == '\u2029'))
      {
        buffer.append(String.format("\\u%04x", (int)c));
      }

      else
      {
        buffer.append(c);
      }
    }

    return(buffer.toString());
  }

}
