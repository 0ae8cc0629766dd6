package atg.svc.ui.treetable;

import java.io.Serializable;

/**
 * The expressions that give the items of one level of a tree table: the items, each item's
 * children, key and name, and the name under which the item is exposed to them. The child
 * definition describes the next level; without one, children are described as their parent.
 */
public class ExpressionLanguageDefinition implements Serializable
{
  private static final long serialVersionUID = 1L;

  String mItemsExpression = null;
  String mChildItemsExpression = null;
  String mKeyExpression = null;
  String mNameExpression = null;
  String mItemAttributeName = null;
  ExpressionLanguageDefinition mChildELDefinition = null;

  public void setItemsExpression(String pItemsExpression)
  {
    mItemsExpression = pItemsExpression;
  }

  public String getItemsExpression()
  {
    return mItemsExpression;
  }

  public void setChildItemsExpression(String pChildItemsExpression)
  {
    mChildItemsExpression = pChildItemsExpression;
  }

  public String getChildItemsExpression()
  {
    return mChildItemsExpression;
  }

  public void setKeyExpression(String pKeyExpression)
  {
    mKeyExpression = pKeyExpression;
  }

  public String getKeyExpression()
  {
    return mKeyExpression;
  }

  public void setNameExpression(String pNameExpression)
  {
    mNameExpression = pNameExpression;
  }

  public String getNameExpression()
  {
    return mNameExpression;
  }

  public void setItemAttributeName(String pItemAttributeName)
  {
    mItemAttributeName = pItemAttributeName;
  }

  public String getItemAttributeName()
  {
    return mItemAttributeName;
  }

  public void setChildELDefinition(ExpressionLanguageDefinition pChildELDefinition)
  {
    mChildELDefinition = pChildELDefinition;
  }

  public ExpressionLanguageDefinition getChildELDefinition()
  {
    return mChildELDefinition;
  }

  public boolean getHasNested()
  {
    return mChildELDefinition != null;
  }
}
