package atg.svc.taglib.treetable;

import atg.svc.taglib.treetable.exception.TagNestingException;
import atg.svc.ui.treetable.FilterDefinition;
import atg.svc.ui.treetable.FilterExpression;
import atg.svc.ui.treetable.FilterState;
import atg.svc.ui.treetable.StateContainer;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * This tag builds on top of the select tag to show
 * field filter options that can be applied to the view. The
 * tag payload includes extra parameters that are applied
 * to the filter test expression when it is evaluated on
 * the server.
 */

public class FilterSelectTag
  extends AbstractSelectTag
  implements FilterSelect
{
  // -------------------------------------
  /** Used to serialize and deserialize the state of the tag **/
  private static final long serialVersionUID = 3205531425184090542L;

  public final static String
    CLASS_VERSION = "$Id: //application/service/version/11.2/framework/UI/src/taglibs/svc-uiTaglib/classes/atg/svc/taglib/treetable/FilterSelectTag.java#3 $$Change: 1174351 $";

  public final static String
    KEY_FILTER_SELECT_TAG_NESTING_EXCEPTION = "The filter select tag must be nested within the control bar tag.";

  public final static String
    EVENT_ONCHANGE = "TreeTableFilterSelectChange(this);";

  public final static String
    FILTER_SELECT_ID = "filterSelect";

  // -------------------------------------
  //
  // Internal state
  //
  // -------------------------------------

  /**
   * Ancestor control bar.
   */

   ControlBar mControlBar = null;

  /**
   * Filter definition instance for managing the filter expression.
   */
   FilterDefinition mFilterDefinition = null;

  /**
   * Filter expression instance for managing the filter expression.
   */
   FilterExpression mFilterExpression = null;

  /**
   * Contains information needed to evaluate a filter.
   */
   FilterState mFilterState = null;

  // -------------------------------------
  //
  // Attributes
  //
  // -------------------------------------

  /**
   * Field that will be used to define the filter.
   */

  protected String mFilterFieldAttribute = null;

  /**
   * Operator of the filter used to test the field.
   */

  protected String mFilterOperationAttribute = null;

  /**
   * Filter test expression.
   */

  protected String mFilterTestExpressionAttribute = null;

  /**
   * Value used to indicate a field is not being filtered.
   * This is normally the base case.
   */

  protected String mNoFilteringValueAttribute = null;

  /**
   * Tag expression applied when the selected view <code>TreeTableSelectChangeEvent</code>
   * is fired.
   */

  protected String mOnFilterAttribute = null;

  /**
   * Name of a variable to store the filter value in if set.
   */

  protected String mVarFilterAttribute = null;

  // -------------------------------------
  //
  // TagSupport interface
  //
  // --------------------------------------

  /**
   * Creates and initializes the filter select tag.
   *
   * @returns EVAL_BODY_INCLUDE
   */

  public int doStartTag()
    throws JspTagException
  {
    // The order matters. initializeState needs the control bar found by initializeAncestorTags,
    // and resetState must run first so the lookup is not skipped.
    this.resetState();
    this.initializeAncestorTags();
    // The filter state and criteria are created before the body runs. Nested option tags read the
    // applied filter from the same state container.
    this.initializeState();
    this.renderStartTag();

    return EVAL_BODY_INCLUDE;
  }

  // -------------------------------------

  /**
   * Renders the closing markup for the filter select.
   *
   * @returns EVAL_PAGE
   */

  public int doEndTag()
    throws JspTagException
  {
    this.renderEndTag();

    return EVAL_PAGE;
  }

  // -------------------------------------

  /**
   * Called after the body is evaluated.
   *
   * @returns SKIP_BODY
   */

  public int doAfterBody()
    throws JspTagException
  {
    // The body is evaluated at most once.
    return SKIP_BODY;
  }

  // -------------------------------------
  //
  // Attribute accessor methods
  //
  // -------------------------------------

  /**
   * Convenience method to access the control bar.
   */

  public ControlBar getControlBar()
  {
    return mControlBar;
  }

  /**
   * Set the field that will be used to define the filter.
   */
  public void setFilterField(String pFilterField)
  {
    mFilterFieldAttribute = pFilterField;
  }

  /**
   * Returns the field declaration used to filter.
   */

  public String getFilterField()
  {
    return mFilterFieldAttribute;
  }

  /**
   * Operator of the filter used to test the field.
   */
  public void setFilterOperation(String pFilterOperation)
  {
    mFilterOperationAttribute = pFilterOperation;
  }

  /**
   * Returns the operator of the filter used to test the field.
   */

  public String getFilterOperation()
  {
    return mFilterOperationAttribute;
  }

  /**
   * Set the test expression to be used with the value during filtering.
   */
  public void setFilterTestExpression(String pFilterTestExpression)
  {
    mFilterTestExpressionAttribute = pFilterTestExpression;
  }

  /**
   * Returns the filter test expression for filtering.
   */

  public String getFilterTestExpression()
  {
    return mFilterTestExpressionAttribute;
  }

  /**
   * Set the value used to indicate filtering is not being
   * applied.
   */
  public void setNoFilteringValue(String pNoFilteringValue)
  {
    mNoFilteringValueAttribute = pNoFilteringValue;
  }

  /**
   * Returns the value used to indicate filtering is not being
   * applied.
   */

  public String getNoFilteringValue()
  {
    return mNoFilteringValueAttribute;
  }

  /**
   * Set the expression to be executed when the filter is changed.
   */
  public void setOnFilter(String pOnFilter)
  {
    mOnFilterAttribute = pOnFilter;
  }

  /**
   * Returns the expression defined to handle events associated with changing the filter.
   */

  public String getOnFilter()
  {
    return mOnFilterAttribute;
  }

  /**
   * Set the name of a variable where the filter value will be stored during filter execution.
   */
  public void setVarFilter(String pVarFilter)
  {
    mVarFilterAttribute = pVarFilter;
  }

  /**
   * Returns a variable name reference to the requested attribute to store filter value.
   */

  public String getVarFilter()
  {
    return mVarFilterAttribute;
  }

  // -------------------------------------
  //
  // Supporting methods
  //
  // -------------------------------------

  // -------------------------------------

  /**
   * Determines the ancestor control bar tag.
   */

   void initializeAncestorTags()
     throws JspTagException
   {
     if (mControlBar == null) {
       mControlBar = (ControlBar) TagSupport.findAncestorWithClass(this, ControlBar.class);

       if (mControlBar == null) {
         TagNestingException nestingException = new TagNestingException(KEY_FILTER_SELECT_TAG_NESTING_EXCEPTION);
         throw nestingException;
       }
     }
   }

  // -------------------------------------

  /**
   * Loads filter data and prepares it for rendering. The filter state
   * and the filter criteria are created if they don't exist.
   */

  void initializeState()
    throws JspTagException
  {
    StateContainer state = mControlBar.getStateContainer();

    // Without a state container, no filter state or criteria are created and the cached fields
    // stay null.
    if (state != null) {
      //
      // Get a handle to the filter state. If not defined create it.
      //
      mFilterState = state.getFilterState();

      // Created once and stored in the container, so later tags and requests share the same filter
      // state.
      if (mFilterState == null) {
        mFilterState = new FilterState();
        state.setFilterState(mFilterState);
      }
      // When a field is set, the test expression attribute is ignored here.
      if (mFilterFieldAttribute != null) {
        //
        // Look up an existing filter definition; when found cache handle.
        //
        mFilterDefinition = (FilterDefinition) mFilterState.getFilterCriteria(mFilterFieldAttribute);
        //
        // If a filter criteria doesn't exist, create it.
        //
        if (mFilterDefinition == null) {

          mFilterDefinition = new FilterDefinition();
          mFilterDefinition.setOperation(mFilterOperationAttribute);
          mFilterDefinition.setNoFilteringValue(mNoFilteringValueAttribute);
          mFilterDefinition.setFieldName(mFilterFieldAttribute);

          mFilterState.addFilterCriteria(mFilterFieldAttribute, mFilterDefinition);
        }
      }
      else if (mFilterTestExpressionAttribute != null) {
        // Criteria are keyed by the expression text. The varFilter name is applied only when the
        // expression is first created.
        mFilterExpression = (FilterExpression) mFilterState.getFilterCriteria(mFilterTestExpressionAttribute);

        if (mFilterExpression == null) {
          mFilterExpression = new FilterExpression();
          mFilterExpression.setExpression(mFilterTestExpressionAttribute);
          mFilterExpression.setFilterValueAttributeName(mVarFilterAttribute);
          mFilterExpression.setNoFilteringValue(mNoFilteringValueAttribute);

          mFilterState.addFilterCriteria(mFilterTestExpressionAttribute, mFilterExpression);
        }
      }
    }
  }

  // -------------------------------------

  /**
   * Completes the rendering of the filter select tag.
   */

  void renderEndTag()
    throws JspTagException
  {
    try {
      JspWriter writer = pageContext.getOut();

      //
      // Write explicit new lines for cleaner viewing of generated output.
      //
      writer.println("</select>");

    } catch (IOException ex) {
      throw new JspTagException(ex);
    }
  }

  // -------------------------------------

  /**
   * Initial the drop down element.
   */

  void renderStartTag()
    throws JspTagException
  {
    try {
      JspWriter writer = pageContext.getOut();

      //
      // Write explicit new lines for cleaner viewing of generated output.
      //
      writer.print("<select ");
      // Example: with onFilter "doIt", the output is
      // onchange="TreeTableFilterSelectChange(this);TreeTableSelectChangeEventHandler('doIt',
      // 'filter', this);". The built-in handler always runs first.
      writer.print(" onchange=\"" + EVENT_ONCHANGE);
      if (mOnFilterAttribute != null) {
        String expression = "TreeTableSelectChangeEventHandler('" + this.mOnFilterAttribute + "', 'filter', this);";
        writer.print(expression);
      }
      writer.print("\" ");
      // The style value is written as the CSS class attribute.
      if (mStyleAttribute != null) {
        writer.print(" class=\"" + mStyleAttribute + "\" ");
      }
      writer.println(">");

    } catch (IOException ex) {
      throw new JspTagException(ex);
    }
  }

  // -------------------------------------
  //
  // TagSupport interface
  //
  // --------------------------------------

  void resetState()
  {
    // Clears every cached reference, so a reused instance does not keep criteria from a previous
    // table.
    mControlBar = null;
    mFilterDefinition = null;
    mFilterExpression = null;
    mFilterState = null;
  }

  // -------------------------------------


}  // end of FilterSelectTag
