package atg.svc.taglib.treetable.exception;

import javax.servlet.jsp.JspTagException;

/**
 * Extends JspTagException, so tag handler methods such as doStartTag and doEndTag, which declare
 * JspException, can throw it directly without wrapping, and callers catching JspException or
 * JspTagException also catch this.
 */
public class TagNestingException extends JspTagException {
	//----------------------------------
	// Class version string
	//----------------------------------

	public static String CLASS_VERSION =
		"$Id: //application/service/version/11.2/framework/UI/src/taglibs/svc-uiTaglib/classes/atg/svc/taglib/treetable/exception/TagNestingException.java#3 $$Change: 1174351 $";


	//-------------------------------------
	/**
	 * Create a new exception with null as its detail message. The cause is not initialized, and may 
	 * subsequently be initialized by an invocation of {@link Throwable#initCause}.
	 */
	public TagNestingException() {
		super();
	}

	//-------------------------------------
	/**
	 * Create a new exception with the specified detail message. The cause is not initialized, and
	 * may subsequently be initialized by an invocation of {@link Throwable#initCause}.
	 * 
	 * @param message The detail message. The detail message is saved for later retrieval by the {@link Throwable#getMessage} method.
	 */
	public TagNestingException(String message) {
		super(message);
	}
}
