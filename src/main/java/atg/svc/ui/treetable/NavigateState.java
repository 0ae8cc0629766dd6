package atg.svc.ui.treetable;

import java.io.Serializable;

/**
 * The key of the node whose children are shown (null is the top) and how many levels are shown.
 */
public class NavigateState implements Serializable
{
  private static final long serialVersionUID = 1L;

  Object mKey = null;
  int mLevels = 0;

  public void setKey(Object pKey)
  {
    mKey = pKey;
  }

  public Object getKey()
  {
    return mKey;
  }

  public void setLevels(int pLevels)
  {
    mLevels = pLevels;
  }

  public int getLevels()
  {
    return mLevels;
  }
}
