package atg.svc.taglib.treetable;

import atg.svc.ui.treetable.StateContainer;
import atg.svc.ui.treetable.View;

/**
 * Implemented by the tree table tag so nested tags can find it through findAncestorWithClass and
 * read its state container, view and layout attributes.
 */
public interface InsertTreeTable
{
  public static String CLASS_VERSION = "$Id: //application/service/version/11.2/framework/UI/src/taglibs/svc-uiTaglib/classes/atg/svc/taglib/treetable/InsertTreeTable.java#3 $$Change: 1174351 $";

  /**
   * Get the height attribute value.
   * @return a String value
   */
  public String getHeight ();

  /**
   * Get the operation attribute value.
   * @return a String value
   */
  public String getOperation ();

  /**
   * Get the state container for this tree table.
   * @return a StateContainer object
   */
  public StateContainer getStateContainer ();

  /**
   * Get the tree table identifier attribute value.
   * @return a String value
   */
  public String getTreeTableId ();

  /**
   * Get the view for this tree table.
   * @return a View object
   */
  public View getView ();

  /**
   * Get the width attribute value.
   * @return a String value
   */
  public String getWidth ();

  /**
   * Add an object indexed by the name attribute value
   * into the specified scope.
   * @param pScope a String value
   * @param pName a String value
   * @param pValue an Object value
   */
  public void setAttribute (String pScope, String pName, Object pValue);
}
