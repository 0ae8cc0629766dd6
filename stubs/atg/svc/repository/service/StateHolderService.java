// Stand-in in stubs/ for outside code that this project does not have; see the README.

package atg.svc.repository.service;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the state holder service, which keeps objects for a user between requests. This
 * one keeps them in one map for the whole JVM, so every visitor shares what it holds.
 */
public class StateHolderService
{
  static final StateHolderService sInstance = new StateHolderService();

  Map<String, Object> mAttributes = Collections.synchronizedMap(new HashMap<String, Object>());

  /**
   * @return the one instance of this JVM
   */
  public static StateHolderService getInstance()
  {
    return sInstance;
  }

  public Object getAttribute(String pName)
  {
    return mAttributes.get(pName);
  }

  public void setAttribute(String pName, Object pValue)
  {
    mAttributes.put(pName, pValue);
  }
}
