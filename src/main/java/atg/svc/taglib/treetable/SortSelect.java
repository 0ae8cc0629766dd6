package atg.svc.taglib.treetable;

/**
 * Should be implemented by all tag classes that represent sort select lists.
 * Provides a common API to access sort select lists.
 *
 */
public interface SortSelect {
  /**
   * Sort option tags locate their parent through this interface and reach the control bar, and
   * from it the tree table state.
   */
  public static final String CLASS_VERSION = "$Id: //application/service/version/11.2/framework/UI/src/taglibs/svc-uiTaglib/classes/atg/svc/taglib/treetable/SortSelect.java#3 $$Change: 1174351 $";

  //------------------------------------------------------------------------
  /**
   * This method returns the control bar tag.
   * 
   * @return ControlBar
   */
  ControlBar getControlBar();

}
