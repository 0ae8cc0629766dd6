package atg.svc.taglib.treetable;

/**
 * This interface is implemented by any tag that needs access to
 * the filter select.
 */

public interface FilterSelect {

  public final static String
    CLASS_VERSION = "$Id: //application/service/version/11.2/framework/UI/src/taglibs/svc-uiTaglib/classes/atg/svc/taglib/treetable/FilterSelect.java#3 $$Change: 1174351 $";

  /**
   * Nested filter options use this to reach the tree table id and the state container.
   */
  public ControlBar getControlBar();

  /**
   * The field takes precedence over the test expression when both are set.
   */
  public String getFilterField();

  public String getFilterTestExpression();

}  // end of interface FilterSelect
