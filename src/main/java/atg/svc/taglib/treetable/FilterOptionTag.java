package atg.svc.taglib.treetable;

import atg.svc.taglib.treetable.exception.TagNestingException;
import atg.svc.ui.treetable.FilterBase;
import atg.svc.ui.treetable.Parameters;
import atg.svc.ui.treetable.StateContainer;
import atg.svc.ui.util.Serializer;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * This tag builds on top of the select-option tag to show
 * options to filter the assigned field against. The tag
 * payload includes extra parameters that are applied
 * to the filter test expression when it is evaluated on
 * the server.
 */

public class FilterOptionTag
  extends TagSupport
{
  // -------------------------------------
  /** Used to serialize and deserialize the state of the tag **/
  private static final long serialVersionUID = 4865602482016323193L;

  public final static String
    CLASS_VERSION = "$Id: //application/service/version/11.2/framework/UI/src/taglibs/svc-uiTaglib/classes/atg/svc/taglib/treetable/FilterOptionTag.java#3 $$Change: 1174351 $";

  public final static String
    KEY_FILTER_OPTION_TAG_NESTING_EXCEPTION = "The filter option tag must be nested within the filter select tag.";

  public final static String
    TYPE = "filterOption";

  // -------------------------------------
  //
  // Internal state
  //
  // -------------------------------------

  /**
   * Ancestor filter select tag.
   */

   FilterSelect mFilterSelect = null;

  // -------------------------------------
  //
  // Attributes
  //
  // -------------------------------------

  /**
   * The value of the filter option.
   */

  protected Object mFilterValueAttribute = null;

  // -------------------------------------
  //
  // TagSupport interface
  //
  // --------------------------------------

  /**
   * Creates and initializes the filter option tag.
   *
   * @returns EVAL_BODY_INCLUDE
   */

  public int doStartTag()
    throws JspTagException
  {
    // Resets before the lookup, because initializeAncestorTags only searches when the cached
    // select is null.
    resetState();
    this.initializeAncestorTags();
    // The opening option is written before the body, so body content becomes the option label.
    // doEndTag closes it.
    this.renderStartTag();

    return EVAL_BODY_INCLUDE;
  }

  // -------------------------------------

  /**
   * Renders the closing markup for the option item.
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
    return SKIP_BODY;
  }

  // -------------------------------------
  //
  // Attribute accessor methods
  //
  // -------------------------------------

  /**
   * Set the filter value.
   */
  public void setFilterValue(Object pFilterValue)
  {
    mFilterValueAttribute = pFilterValue;
  }

  /**
   * Returns the filter value.
   */

  public Object getFilterValue()
  {
    return mFilterValueAttribute;
  }

  // -------------------------------------
  //
  // Supporting methods
  //
  // -------------------------------------

  /**
   * Constructs a selection value based on components. A ':' is used to delimit the
   * components.
   *
   * <pre>
   * treeTableId:filterOption:&lt;serialized-filter-parameters&gt;
   * </pre>
   */
  String generateValue()
    throws IOException
  {
    // Example: with tree table id "tt1", the result is "tt1:filterOption:" followed by the
    // serialized parameters.
    String treeTableId = mFilterSelect.getControlBar().getTreeTableId();
    Parameters parameters = new Parameters(treeTableId);

    String filterTestExpression = mFilterSelect.getFilterTestExpression();
    String filterField = mFilterSelect.getFilterField();

    // The filter field takes precedence over the test expression, matching the key FilterSelectTag
    // uses for its criteria. If neither is set, only the filter value is added.
    if (filterField != null) {
      parameters.setString(filterField);
    }
    else if (filterTestExpression != null) {
      parameters.setString(filterTestExpression);
    }
    parameters.setObject(mFilterValueAttribute);
    // Serialization may throw IOException; renderStartTag rethrows it as JspTagException.
    return treeTableId + ':' + TYPE + ':' + Serializer.writeObject(parameters);
  }

  // -------------------------------------

  /**
   * Determines the ancestor filter select tag.
   */

   void initializeAncestorTags()
     throws JspTagException
   {
     if (mFilterSelect == null) {
       mFilterSelect = (FilterSelect) TagSupport.findAncestorWithClass(this, FilterSelect.class);

       if (mFilterSelect == null) {
         TagNestingException nestingException = new TagNestingException(KEY_FILTER_OPTION_TAG_NESTING_EXCEPTION);
         throw nestingException;
       }
     }
   }

  // -------------------------------------

  /**
   * Completes the rendering of the option item.
   */

  void renderEndTag()
    throws JspTagException
  {
    try {
      JspWriter writer = pageContext.getOut();

      //
      // Write explicit new lines for cleaner viewing of generated output.
      //
      writer.println("</option>");

    } catch (IOException ex) {
      throw new JspTagException(ex);
    }
  }

  // -------------------------------------

  /**
   * Renders the opening option markup, marking it selected when its value
   * matches the applied filter value.
   */

  void renderStartTag()
    throws JspTagException
  {
    try {
      JspWriter writer = pageContext.getOut();

      StateContainer state = mFilterSelect.getControlBar().getStateContainer();
      FilterBase filterBase = null;
      //
      // Look up 'applied filter' state. This will only be initialized
      // if 'canFilter' is true in the state container.
      //
      boolean canFilter = state.getCanFilter();

      // The applied filter is read only when filtering is enabled. Otherwise no option is marked
      // selected.
      if (canFilter) {
        filterBase = state.getFilterState().getAppliedFilter();
      }

      Object appliedValue = (filterBase != null) ? filterBase.getAppliedValue() : null;
      // An absent filter or a null applied value leaves the option unselected. A match uses the
      // applied value's equals against this option's value.
      boolean isValueApplied = (appliedValue != null) ? appliedValue.equals(mFilterValueAttribute) : false;
      //
      // Write explicit new lines for cleaner viewing of generated output.
      //
      writer.print("<option ");
      writer.print(" value=\"" + generateValue() + "\" ");
      if (isValueApplied) {
        writer.print(" selected=\"true\" ");
      }
      writer.println(">");

    } catch (IOException ex) {
      throw new JspTagException(ex);
    }
  }

  // -------------------------------------

  /**
   * Resets state for the tag.
   *
   */

  void resetState()
  {
    // Forces the next doStartTag to look up the ancestor select again.
    mFilterSelect = null;
  }

  // -------------------------------------


}  // end of FilterOptionTag
