package atg.svc.ui.treetable;

import java.io.Serializable;

/**
 * A filter criteria of a tree table: the value applied to it, and the value that means no
 * filtering.
 */
public abstract class FilterBase implements Serializable
{
  private static final long serialVersionUID = 1L;

  String mNoFilteringValue = null;
  Object mAppliedValue = null;

  public void setNoFilteringValue(String pNoFilteringValue)
  {
    mNoFilteringValue = pNoFilteringValue;
  }

  public String getNoFilteringValue()
  {
    return mNoFilteringValue;
  }

  public void setAppliedValue(Object pAppliedValue)
  {
    mAppliedValue = pAppliedValue;
  }

  public Object getAppliedValue()
  {
    return mAppliedValue;
  }

  /**
   * A null applied value, or one equal to the no filtering value, keeps every item.
   */
  public boolean getIsFiltering()
  {
    return mAppliedValue != null && !String.valueOf(mAppliedValue).equals(mNoFilteringValue);
  }

  /**
   * @return whether the node's item passes the filter with the applied value
   */
  abstract boolean isItemKept(View pView, View.Node pNode);
}
