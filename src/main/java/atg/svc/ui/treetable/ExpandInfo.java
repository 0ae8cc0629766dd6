package atg.svc.ui.treetable;

/**
 * How deep a shown item stands (0 for a top item) and whether it has children.
 */
public class ExpandInfo
{
  int mDepth;
  boolean mHasChildNodes;

  public ExpandInfo(int pDepth, boolean pHasChildNodes)
  {
    mDepth = pDepth;
    mHasChildNodes = pHasChildNodes;
  }

  public int getDepth()
  {
    return mDepth;
  }

  public boolean getHasChildNodes()
  {
    return mHasChildNodes;
  }
}
