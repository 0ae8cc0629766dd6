package atg.svc.ui.treetable;

/**
 * The key and name of an item and the key of its parent (null for a top item).
 */
public class NavigateInfo
{
  String mKey;
  String mName;
  String mParentKey;

  public NavigateInfo(String pKey, String pName, String pParentKey)
  {
    mKey = pKey;
    mName = pName;
    mParentKey = pParentKey;
  }

  public String getKey()
  {
    return mKey;
  }

  public String getName()
  {
    return mName;
  }

  public String getParentKey()
  {
    return mParentKey;
  }
}
