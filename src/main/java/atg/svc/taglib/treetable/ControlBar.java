package atg.svc.taglib.treetable;

import atg.svc.ui.treetable.StateContainer;
import atg.svc.ui.treetable.View;

/**
 * Gives access to the tree table ID, state container and view of a control bar.
 */


public interface ControlBar
{
    //-------------------------------------
    // Constants
    
    public final static String CLASS_VERSION = "$Id: //application/service/version/11.2/framework/UI/src/taglibs/svc-uiTaglib/classes/atg/svc/taglib/treetable/ControlBar.java#3 $$Change: 1174351 $";
    
    //-------------------------------------
    // Interface
    
    public Object getImplementation();
    /**
     * Together these identify the tree table a control bar acts on and give access to its stored
     * state and current view.
     */
    public StateContainer getStateContainer();
    public String getTreeTableId();
    public View getView();
}
