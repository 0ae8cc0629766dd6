package atg.svc.ui.treetable;

import java.io.Serializable;

/**
 * The page of top items shown: its size and offset, and how many top items there are.
 */
public class PageState implements Serializable
{
  private static final long serialVersionUID = 1L;

  int mPageSize = 1;
  int mPageOffset = 0;
  int mTotalSize = 0;

  public void setPageSize(int pPageSize)
  {
    mPageSize = pPageSize;
  }

  public int getPageSize()
  {
    return mPageSize;
  }

  public void setPageOffset(int pPageOffset)
  {
    mPageOffset = pPageOffset;
  }

  public int getPageOffset()
  {
    return mPageOffset;
  }

  public void setTotalSize(int pTotalSize)
  {
    mTotalSize = pTotalSize;
  }

  public int getTotalSize()
  {
    return mTotalSize;
  }

  /**
   * @return the index after the last item of the page
   */
  public int getPageHighIndex()
  {
    return Math.min(mPageOffset + mPageSize, mTotalSize);
  }

  /**
   * @return the offset of the last page that holds items, 0 when there are none
   */
  public int getLastPageOffset()
  {
    return (mTotalSize > 0) ? (mTotalSize - 1) / mPageSize * mPageSize : 0;
  }

  public boolean getIsFirstPage()
  {
    return mPageOffset == 0;
  }

  public boolean getIsLastPage()
  {
    return mPageOffset + mPageSize >= mTotalSize;
  }
}
