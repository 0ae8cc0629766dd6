package atg.svc.taglib.treetable;

import atg.svc.ui.treetable.ExpressionLanguageDefinition;
import atg.svc.ui.treetable.View;

/**
 * Implemented by the body tags of a tree table, so that the tags nested in a body can reach its
 * item, its tree table and view, and the column the item is rendered in. Every implementation
 * must also be a Tag.
 */
public interface Body
{
  /**
   * @return the item of this body, or of the outermost body when this one is nested
   */
  public Object findItem();

  /**
   * @return the number of bodies enclosing this one
   */
  public int getDepth();

  public ExpressionLanguageDefinition getExpressionLanguageDefinition();

  /**
   * @return the operation of the request, "" for none
   */
  public String getOperation();

  /**
   * @return the scope the body's variables are exposed in
   */
  public String getScope();

  public TreeTable getTreeTable();

  /**
   * @return the name the expand or navigate information of the item is exposed as
   */
  public String getVarNode();

  public View getView();

  /**
   * @return the percent width of the column of the current item
   */
  public int getColumnPercentWidth();

  public boolean getIsFirstColumn();

  public boolean getIsLastColumn();
}
