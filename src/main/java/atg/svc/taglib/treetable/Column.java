package atg.svc.taglib.treetable;

/**
 * Gives access to the head tag enclosing a column.
 * 
 * @notes This interface is required by the CheckBoxTag class to determine what parent class
 *        is being evaluated in order to apply the correct formatting around the checkbox.
 */


public interface Column
{
    //-------------------------------------
    // Constants
    
    public final static String CLASS_VERSION = "$Id: //application/service/version/11.2/framework/UI/src/taglibs/svc-uiTaglib/classes/atg/svc/taglib/treetable/Column.java#3 $$Change: 1174351 $";
    
    //-------------------------------------
    // Interface
    public Head getHead();
}
