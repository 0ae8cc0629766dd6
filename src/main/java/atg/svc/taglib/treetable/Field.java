package atg.svc.taglib.treetable;

/**
 * This interface is implemented by any tag that needs access to
 * the field template tag.
 */

public interface Field {

  public final static String
    CLASS_VERSION = "$Id: //application/service/version/11.2/framework/UI/src/taglibs/svc-uiTaglib/classes/atg/svc/taglib/treetable/Field.java#3 $$Change: 1174351 $";

  /**
   * In FieldTag this is null until doStartTag has found the enclosing item tag.
   */
  public ItemTemplate getItemTemplate();

}  // end of interface Field
