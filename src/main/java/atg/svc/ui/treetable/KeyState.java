package atg.svc.ui.treetable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The keys of the items in one state: selected, checked or expanded.
 */
public class KeyState implements Serializable
{
  private static final long serialVersionUID = 1L;

  List<Object> mKeys = new ArrayList<Object>();

  /**
   * @return the keys in the state, in the order they were added
   */
  public List<Object> getKeys()
  {
    return mKeys;
  }

  public boolean getHasKeys()
  {
    return !mKeys.isEmpty();
  }

  public boolean getIsKeyInState(Object pKey)
  {
    return mKeys.contains(pKey);
  }

  /**
   * Adds the key when it is not in the state, else removes it.
   */
  public void toggleKey(Object pKey)
  {
    if (!mKeys.remove(pKey))
      mKeys.add(pKey);
  }
}
