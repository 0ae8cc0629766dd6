package atg.svc.ui.treetable;

/**
 * Whether an item is the first or the last of the list it came from.
 */
public class MoveInfo
{
  boolean mIsFirst;
  boolean mIsLast;

  public MoveInfo(boolean pIsFirst, boolean pIsLast)
  {
    mIsFirst = pIsFirst;
    mIsLast = pIsLast;
  }

  public boolean getIsFirst()
  {
    return mIsFirst;
  }

  public boolean getIsLast()
  {
    return mIsLast;
  }
}
