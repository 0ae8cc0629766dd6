/*
 * Collects a named parameter for an enclosing ExecuteOperation tag. Each doStartTag finds the
 * enclosing operation, copies the element id, element property, name and value attributes into a
 * new handler instance, and appends that copy to the operation's parameter list. The tag body is
 * never evaluated.
 */
package atg.svc.taglib.treetable;

import atg.svc.taglib.treetable.exception.TagNestingException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

public class OperationParameterTag extends TagSupport
{
  public static String CLASS_VERSION = "$Id: //application/service/version/11.2/framework/UI/src/taglibs/svc-uiTaglib/classes/atg/svc/taglib/treetable/OperationParameterTag.java#3 $$Change: 1174351 $";

  public static final String KEY_OPERATION_PARAMETER_TAG_NESTING_EXCEPTION = "The operationParameter tag must be nested within the executeOperation tag.";
  ExecuteOperation mOperation = null;
  protected String mElementIdAttribute = null;
  protected String mElementPropertyAttribute = null;
  protected String mNameAttribute = null;
  /**
   * A null value means no value was given, as reported by getHasValue.
   */
  protected String mValueAttribute = null;

  public int doStartTag()
    throws JspTagException
  {
    resetState();

    initializeAncestorTags();

    // Adds a copy of this handler to the operation's parameter list, since the container may
    // reuse the handler for the next parameter; initializeAncestorTags has already thrown if no
    // executeOperation encloses it.
    if (mOperation != null)
    {
      OperationParameterTag parameter = new OperationParameterTag();
      parameter.setElementId(mElementIdAttribute);
      parameter.setElementProperty(mElementPropertyAttribute);
      parameter.setName(mNameAttribute);
      parameter.setValue(mValueAttribute);
      mOperation.getOperationParameters().add(parameter);
    }

    // SKIP_BODY means any body content of the tag is not processed.
    return SKIP_BODY;
  }

  public void setElementId(String pElementId)
  {
    mElementIdAttribute = pElementId;
  }

  public String getElementId()
  {
    return mElementIdAttribute;
  }

  public void setElementProperty(String pElementProperty)
  {
    mElementPropertyAttribute = pElementProperty;
  }

  public String getElementProperty()
  {
    return mElementPropertyAttribute;
  }

  /**
   * Only null counts as missing, so an empty-string value still reports true.
   */
  public boolean getHasValue()
  {
    return mValueAttribute != null;
  }

  public void setName(String pName)
  {
    mNameAttribute = pName;
  }

  public String getName()
  {
    return mNameAttribute;
  }

  public void setValue(String pValue)
  {
    mValueAttribute = pValue;
  }

  public String getValue()
  {
    return mValueAttribute;
  }

  void initializeAncestorTags()
    throws JspTagException
  {
    // This field is null after resetState, so each use searches for the nearest ExecuteOperation
    // and throws TagNestingException with the nesting message when none encloses the tag.
    if (mOperation == null)
    {
      mOperation = (ExecuteOperation)findAncestorWithClass(this, ExecuteOperation.class);

      if (mOperation == null) {
        TagNestingException nestingException = new TagNestingException(KEY_OPERATION_PARAMETER_TAG_NESTING_EXCEPTION);

        throw nestingException;
      }
    }
  }

  /**
   * Only the ancestor reference is cleared; attributes set by the container are kept.
   */
  void resetState() {
    mOperation = null;
  }
}
