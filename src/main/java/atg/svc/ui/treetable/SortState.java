package atg.svc.ui.treetable;

import java.io.Serializable;

/**
 * The item property the items are sorted by, and the direction.
 */
public class SortState implements Serializable
{
  private static final long serialVersionUID = 1L;

  String mKey = null;
  boolean mIsAscending = true;

  public void setKey(String pKey)
  {
    mKey = pKey;
  }

  public String getKey()
  {
    return mKey;
  }

  public void setIsAscending(boolean pIsAscending)
  {
    mIsAscending = pIsAscending;
  }

  public boolean getIsAscending()
  {
    return mIsAscending;
  }
}
