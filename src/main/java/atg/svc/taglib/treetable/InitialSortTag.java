package atg.svc.taglib.treetable;

import atg.svc.taglib.treetable.exception.TagNestingException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * This tag manages an initial sort for a column used to construct a
 * view.
 */

public class InitialSortTag
  extends AbstractSortableTag
{
  // -------------------------------------

  public static String
    CLASS_VERSION = "$Id: //application/service/version/11.2/framework/UI/src/taglibs/svc-uiTaglib/classes/atg/svc/taglib/treetable/InitialSortTag.java#3 $$Change: 1174351 $";

  public final static String
    KEY_INITIAL_SORT_TAG_NESTING_EXCEPTION = "The initialSort tag must be nested within the insertTreeTable tag.";

  // -------------------------------------
  //
  // Internal state
  //
  // -------------------------------------

  /**
   * Hold on to a reference to the ancestor insertTreeTable tag.
   */
   InsertTreeTable mInsertTreeTable = null;

  // -------------------------------------
  //
  // TagSupport interface
  //
  // --------------------------------------

  /**
   * Creates and initializes the initialSort tag, marking the column
   * as initially sorted in the state of the ancestor insertTreeTable tag.
   *
   * @return SKIP_BODY
   */

  public int doStartTag()
    throws JspTagException
  {
    this.resetState();
    this.initializeAncestorTags();
    // Set before initializeState, which receives the insert tree table's state container.
    mIsInitiallySortedAttribute = true;
    super.initializeState(mInsertTreeTable.getStateContainer());

    // The body is never evaluated; this tag only records sort state.
    return SKIP_BODY;
  }

  // -------------------------------------

  /**
   * Closes the initialSort tag.
   *
   * @return EVAL_PAGE
   */

  public int doEndTag()
    throws JspTagException
  {

    // Nothing is rendered, so there is no closing markup.
    return EVAL_PAGE;
  }

  // -------------------------------------
  //
  // Supporting methods
  //
  // -------------------------------------

  /**
   * Determines the ancestor insertTreeTable tag.
   */

   void initializeAncestorTags()
     throws JspTagException
   {
     if (mInsertTreeTable == null) {
       mInsertTreeTable = (InsertTreeTable) TagSupport.findAncestorWithClass(this, InsertTreeTable.class);

       if (mInsertTreeTable == null) {
         TagNestingException nestingException = new TagNestingException(KEY_INITIAL_SORT_TAG_NESTING_EXCEPTION);
         throw nestingException;
       }
     }
   }

  // -------------------------------------
  //
  // TagSupport interface
  //
  // --------------------------------------

  protected void resetState()
  {
    // The inherited sort state is cleared as well as the cached ancestor, so the next use looks it
    // up again.
    super.resetState();
    mInsertTreeTable = null;
  }

  // -------------------------------------


}  // end of InitialSortTag
