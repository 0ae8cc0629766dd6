package atg.svc.taglib.treetable;

/**
 * This interface is implemented by any tag that needs
 * access to the head tag. The interface defines a small set of
 * protocols applied to this tag that need to be invoked from
 * a node row tag in order to coordinate table header rendering
 * with row rendering.
 */

public interface Head {

  public final static String
    CLASS_VERSION = "$Id: //application/service/version/11.2/framework/UI/src/taglibs/svc-uiTaglib/classes/atg/svc/taglib/treetable/Head.java#3 $$Change: 1174351 $";

  /**
  * Indicates whether the header should always be shown.
  */
  public boolean getAlwaysShowHeader();

  /**
   * HeadTag returns null here until doStartTag has found the enclosing tree table.
   */
  public TreeTable getTreeTable();

}  // end of interface Head
