package atg.svc.taglib.treetable;

import atg.svc.taglib.treetable.exception.TagNestingException;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 *         This class represent the sort option tag.
 */
public class SortOptionTag extends AbstractSortableTag {
  private static final long serialVersionUID = 6495512102259506939L;
  public static final String CLASS_VERSION = "$Id: //application/service/version/11.2/framework/UI/src/taglibs/svc-uiTaglib/classes/atg/svc/taglib/treetable/SortOptionTag.java#3 $$Change: 1174351 $";
  public static final String KEY_SORT_OPTION_TAG_NESTING_EXCEPTION = "The sort option tag must be nested within the sort select tag.";
  public static final String TYPE = "sortOption";

  // ------------------------------------------------------------------------
  // MEMBERS
  // ------------------------------------------------------------------------
  SortSelect mSortSelectTag = null;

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
    // Order matters: resetState clears mSortSelectTag, the lookup sets it again, and both the
    // state initialization and the rendering reach the control bar through it.
    resetState();
    initializeAncestorTags();
    // The state container comes from the enclosing select's control bar, so that select's start
    // tag must already have run.
    super.initializeState(mSortSelectTag.getControlBar().getStateContainer());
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

  //------------------------------------------------------------------------
  /**
   * This method initializes ancestor tags. It is safe to call this method more
   * than once.
   */
  void initializeAncestorTags() throws JspTagException {
    // The lookup happens only while the reference is null. resetState clears it, so every start
    // tag finds the enclosing select again.
    if (mSortSelectTag == null) {
      // This finds the nearest enclosing tag that implements SortSelect. It does not have to be
      // the direct parent.
      mSortSelectTag = (SortSelect)TagSupport.findAncestorWithClass(this, SortSelect.class);
      if (mSortSelectTag == null) {
        // An option outside a sort select fails the page rather than rendering an orphan option.
        TagNestingException nestingException = new TagNestingException(KEY_SORT_OPTION_TAG_NESTING_EXCEPTION);

        throw nestingException;
      }
    }
  }

  //------------------------------------------------------------------------
  /**
   * This method renders the end tag for the sort option.
   */
  void renderEndTag() throws JspTagException {
    try {
      JspWriter writer = pageContext.getOut();

      writer.println("</option>");
    }
    catch (IOException ex) {
      throw new JspTagException(ex);
    }
  }

  //------------------------------------------------------------------------
  /**
   * This method renders the start tag for the sort option.
   */
  void renderStartTag() throws JspTagException {
    try {
      JspWriter writer = pageContext.getOut();
      // This decides whether the tree table is already sorted by this option, and so whether it is
      // marked selected.
      boolean isSorted = getIsSorted(mSortSelectTag.getControlBar().getStateContainer());

      // Start option tag
      writer.print("<option ");
      // The option value is the id built from the tree table id. The select's onchange handler
      // reads it.
      writer.print(" value=\"" + generateId(mSortSelectTag.getControlBar().getTreeTableId()) + "\" ");

      // Mark the option selected if the tree table is already sorted by it
      if (isSorted) {
        // Only sorted options are marked. If none is marked, the browser shows the first option.
        writer.print(" selected=\"true\" ");
      }

      writer.println(">");
    }
    catch (IOException ex) {
      throw new JspTagException(ex);
    }
  }

  //------------------------------------------------------------------------
  /**
   * This method resets the state of the sort option tag.
   */
  @Override
  protected void resetState() {
    // The superclass state is cleared before the ancestor reference, so both are fresh for the
    // next lookup.
    super.resetState();

    mSortSelectTag = null;
  }
}
