package atg.svc.taglib.treetable;

import atg.svc.ui.treetable.StateContainer;

/**
 * This clickable tag adds support for use in the CollapsibleTreeView. It
 * provides some extra state needed in the absence of a control bar.
 */

public class GenericClickableTag
  extends AbstractClickableTag
{
  // -------------------------------------
  /** Used to serialize and deserialize the state of the tag **/
  private static final long serialVersionUID = 6093622666161641347L;

  public final static String
    CLASS_VERSION = "$Id: //application/service/version/11.2/framework/UI/src/taglibs/svc-uiTaglib/classes/atg/svc/taglib/treetable/GenericClickableTag.java#3 $$Change: 1174351 $";

  // -------------------------------------
  //
  // Internal state
  //
  // -------------------------------------

  /**
   * Ancestor item template.
   */

   ItemTemplate mItemTemplate = null;

  // -------------------------------------
  //
  // Supporting methods
  //
  // -------------------------------------

  /**
   * Returns a handle to the view state bean associated with
   * the tag instance. This method attempts to get a handle to
   * the state container through the ancestor control bar. If
   * that isn't found it then tries the ancestor item template.
   */

  StateContainer getState()
  {
    // Returns null when neither ancestor has been found.
    StateContainer state = null;

    // The control bar takes precedence. The item template is the fallback for use without a
    // control bar.
    if (mControlBar != null) {
      state = mControlBar.getStateContainer();
    }
    else if (mItemTemplate != null) {
      state = mItemTemplate.getBody().getView().getState();
    }
    return state;
  }

  // -------------------------------------

  /**
   * Returns a reference to the client instance of the tree table
   * owning the instance of this view.
   */

  String getTreeTableId()
  {
    String treeTableId = null;

    // The id is resolved in the same order as getState, so both always come from the same
    // ancestor.
    if (mControlBar != null) {
      treeTableId = mControlBar.getTreeTableId();
    }
    else if (mItemTemplate != null) {
      treeTableId = mItemTemplate.getBody().getTreeTable().getTreeTableId();
    }
    return treeTableId;
  }

  // -------------------------------------

  /**
   * Resets state for the tag.
   */

  void resetState()
  {
    // The inherited state is cleared as well as the item template.
    super.resetState();
    mItemTemplate = null;
  }

  // -------------------------------------


}  // end of GenericClickableTag
