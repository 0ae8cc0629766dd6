package atg.svc.taglib.treetable;

import atg.svc.taglib.treetable.exception.TagNestingException;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 *         This class represent have a select list of sortable columns. It is the
 *         parent tag of the sort option subtag.
 */
public class SortSelectTag extends AbstractSelectTag implements SortSelect{
  private static final long serialVersionUID = 400052387157431107L;
  public static final String CLASS_VERSION = "$Id: //application/service/version/11.2/framework/UI/src/taglibs/svc-uiTaglib/classes/atg/svc/taglib/treetable/SortSelectTag.java#3 $$Change: 1174351 $";
  public static final String KEY_SORT_SELECT_TAG_NESTING_EXCEPTION = "The sort select tag must be nested within the control bar tag.";
  /**
   * Unlike the button handlers, this one is passed the select element itself rather than its id.
   */
  public static final String EVENT_ONCHANGE = "TreeTableSortSelectChange(this);";
  public static final String TYPE                 = "sortSelect";  

  // ------------------------------------------------------------------------
  // MEMBERS
  // ------------------------------------------------------------------------
  ControlBar mControlBar = null;

  /** This is pageable table attribute for onSort event */
  protected String           mOnSortAttribute                     = null;   

  // ------------------------------------------------------------------------
  // METHODS
  // ------------------------------------------------------------------------

  //---------------------------------------------------------------------------
  /**
   * This method is called when the JSTL engine encounters the start tag. It
   * returns the flag indicating that the body of the tag should be evaluated.
   * 
   * @exception JspTagException
   *              Thrown when an error occurs processing this tag.
   * @return EVAL_BODY_INCLUDE
   */
  public int doStartTag() throws JspTagException {
    // Order matters: the control bar reference is cleared, then looked up, before rendering.
    // Option tags in the body read it through getControlBar.
    resetState();
    initializeAncestorTags();
    renderStartTag();

    return Tag.EVAL_BODY_INCLUDE;
  }

  //---------------------------------------------------------------------------
  /**
   * This method is called when the JSTL engine encounters the end tag
   * 
   * @exception JspTagException
   *              Thrown when an error occurs processing this tag.
   * @return EVAL_PAGE
   */
  public int doEndTag() throws JspTagException {
    renderEndTag();
    return Tag.EVAL_PAGE;
  }

  //---------------------------------------------------------------------------
  /**
   * This method is called after the JSP engine finished processing the body
   * content of the tag.
   * 
   * @exception JspTagException
   *              Thrown when an error occurs processing this tag.
   * @return SKIP_BODY
   */
  public int doAfterBody() throws JspTagException {
    return Tag.SKIP_BODY;
  }

  /**
   * This returns null until doStartTag has found the enclosing control bar. Nested option tags
   * call it during their own start tags, after this one has run.
   */
  public ControlBar getControlBar() {
    return mControlBar;
  }

  /**
   * set value for attribute onSort
   * 
   * @param pOnSort
   */
  public void setOnSort(String pOnSort) {
    mOnSortAttribute = pOnSort;
  }

  /**
   * get value for attribute onSort
   * 
   * @return String
   */
  public String getOnSort() {
    return mOnSortAttribute;
  }

  //------------------------------------------------------------------------
  /**
   * This method initializes ancestor tags. It is safe to call this method more
   * than once.
   */
  void initializeAncestorTags() throws JspTagException {
    // The lookup runs only while the reference is null, which resetState guarantees at each start
    // tag.
    if (mControlBar == null) {
      mControlBar = (ControlBar)TagSupport.findAncestorWithClass(this, ControlBar.class);
      if (mControlBar == null) {
        // A sort select outside a control bar fails the page, because the options would have no
        // state to read.
        TagNestingException nestingException = new TagNestingException(KEY_SORT_SELECT_TAG_NESTING_EXCEPTION);

        throw nestingException;
      }
    }
  }

  //------------------------------------------------------------------------
  /**
   * This method renders the end tag for the sort select list.
   */
  void renderEndTag() throws JspTagException {
    try {
      JspWriter writer = pageContext.getOut();

      // This closes the select after the option tags in the body have written their options.
      writer.println("</select>");
    }
    catch (IOException ex) {
      throw new JspTagException(ex);
    }
  }

  //------------------------------------------------------------------------
  /**
   * This method renders the start tag for the sort select list.
   */
  void renderStartTag() throws JspTagException {
    try {
      // Start select tag
      JspWriter writer = pageContext.getOut();

      writer.print("<select ");

      // The built-in handler is written first. The user handler is appended inside the same
      // attribute, and the closing quote is written in either case.
      writer.print(" onchange=\"" + EVENT_ONCHANGE);

      // Write the user onSort event
      if (mOnSortAttribute != null) {
        // The user handler receives the onSort value, the literal operation "sort" and the select
        // element.
        writer.print("TreeTableSelectChangeEventHandler('" + mOnSortAttribute + "', 'sort', this);");
      }

      writer.print("\" ");

      if (mStyleAttribute != null) {
        writer.print(" class=\"" + mStyleAttribute + "\" ");
      }

      writer.println(">");
    }
    catch (IOException ex) {
      throw new JspTagException(ex);
    }
  }

  //------------------------------------------------------------------------
  /**
   * This method resets the state of the sort select tag.
   */
  @Override
  void resetState() {
    // Clearing the reference forces initializeAncestorTags to look up the control bar again.
    mControlBar = null;
  }
}
