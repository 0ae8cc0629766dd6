package atg.svc.taglib.treetable;

import atg.svc.ui.treetable.ExpandInfo;
import atg.svc.ui.treetable.MoveInfo;

/**
 * Contract for item templates. Each exposes whether it may render, its body, a key object, and
 * expand and move information for the item.
 */
public interface ItemTemplate
{
  public static String CLASS_VERSION = "$Id: //application/service/version/11.2/framework/UI/src/taglibs/svc-uiTaglib/classes/atg/svc/taglib/treetable/ItemTemplate.java#3 $$Change: 1174351 $";

  /**
   * Return whether or not the body of this template can be rendered to the client.
   * @return a boolean value
   */
  public boolean canRender ();

  /**
   * Get the body of this template.
   * @return a Body object
   */
  public Body getBody ();

  /**
   * Get the expand information.
   * @return an ExpandInfo object
   */
  public ExpandInfo getExpandInfo ();

  /**
   * Get the key object for this template.
   * @return an Object
   */
  public Object getKeyObject ();

  /**
   * Get the move information.
   * @return a MoveInfo object
   */
  public MoveInfo getMoveInfo ();
}
