package atg.svc.taglib.treetable;

import atg.svc.ui.treetable.StateContainer;
import atg.svc.ui.treetable.View;

import java.util.ArrayList;
import java.util.Map;

/**
 * 
 *        Should be implemented by all tag classes that render all or part of a
 *         treeTable. Provides a common API to access the treeTable's core state
 *         information so that implementing tags do not have to know which
 *         implementation they are working with.
 *        
 */
public interface TreeTable {
  /**
   * Tags nested in a tree table use this interface instead of the concrete tag. In TreeTableTag,
   * getNextItemStyle cycles through the item styles and returns null when there are none. The
   * column width map keeps column order, and its values are meant to total 100.
   */
  public static final String CLASS_VERSION = "$Id: //application/service/version/11.2/framework/UI/src/taglibs/svc-uiTaglib/classes/atg/svc/taglib/treetable/TreeTable.java#3 $$Change: 1174351 $";

  /**
   * This method gets the column percent widths
   * 
   * @return Map Ordered Mapp of column propertiesNames to percent widths. (All
   *         values must add up to 100).
   */
  Map getColumnPercentWidths();

  /**
   * This method indicates whether the treeTable is writing item styles.
   * 
   * @return boolean True if the treeTable is writing item styles.
   */
  boolean getHasItemStyles();

  /**
   * This method gets the collection containing the css class names to apply
   * to classify the item.
   * 
   * @return ArrayList The collection.
   */
  ArrayList getItemStyles();

  /**
   * This method gets the next item style in the list.
   * 
   * @return String The next item style.
   */
  String getNextItemStyle();

  /**
   * This method get the current operation being performed on the tree table.
   * 
   * @return String The current operation.
   */
  String getOperation();

  /**
   * This method gets the state container for the tree table.
   * 
   * @return StateContainer The state container.
   */
  StateContainer getStateContainer();

  /**
   * This method gets the tree table id of the tree table.
   * 
   * @return String The tree table id.
   */
  String getTreeTableId();

  /**
   * This method gets the tree table view.
   * 
   * @return View The tree table view.
   */
  View getView();

  //---------------------------------------------------------------------------
  /**
   * This method sets an object in the specified scope.
   * 
   * @param pScope
   *          The scope.
   * @param pName
   *          The name of the object to set.
   * @param pObject
   *          The object to set.
   */
  void setAttribute(String pScope, String pName, Object pObject);
}
