package atg.svc.taglib.treetable;

import java.util.List;

/**
 * Interface used to collect javascript operation parameters from a collection
 * of parameter tags.
 *
 */
public interface ExecuteOperation
{
  //----------------------------------------
  /** Class version string */
  public static final String CLASS_VERSION =
    "$Id: //application/service/version/11.2/framework/UI/src/taglibs/svc-uiTaglib/classes/atg/svc/taglib/treetable/ExecuteOperation.java#3 $$Change: 1174351 $";

  //----------------------------------------
  /**
   * Gets the operation parameters collection.
   * @return The operation parameters collection.
   */
  public List getOperationParameters();
  
}
