/*
 * Bundles the serializable settings of one tree table: the column count, the state saving method,
 * the item definition and one optional state per operation. Each getCan getter only reports
 * whether its state is non-null, so setting a state to null turns that operation off. Sort has no
 * such getter; View treats sorting as active when the sort state has a key. getIsInitialized
 * likewise looks only at the definition.
 */
package atg.svc.ui.treetable;

import java.io.Serializable;

/**
 * Everything a tree table keeps between requests: its layout, how the state is saved, the
 * definition of its items and the states of its operations. A state that is null has not been
 * set up, and its operation is not available.
 */
public class StateContainer implements Serializable
{
  private static final long serialVersionUID = 1L;

  /**
   * View deals shown item i to column i % columns, so the default of 1 puts every item in column
   * 0.
   */
  public static final int DEFAULT_COLUMNS = 1;

  int mColumns = DEFAULT_COLUMNS;
  /**
   * Any string is stored as given, because the setter does not check it against "client" or
   * "server".
   */
  String mStateSavingMethod = "client";
  /**
   * While this is null, getIsInitialized is false, and View loads no items and finds no node by
   * key.
   */
  ExpressionLanguageDefinition mExpressionLanguageDefinition = null;
  /**
   * Every operation state starts null, so a new container has no paging, selecting, expanding,
   * navigating, checking, filtering or sorting until the matching setter is called.
   */
  PageState mPageState = null;
  SelectState mSelectState = null;
  ExpandState mExpandState = null;
  NavigateState mNavigateState = null;
  CheckState mCheckState = null;
  FilterState mFilterState = null;
  SortState mSortState = null;

  public void setColumns(int pColumns)
  {
    mColumns = pColumns;
  }

  public int getColumns()
  {
    return mColumns;
  }

  /**
   * @param pStateSavingMethod "client" or "server"
   */
  public void setStateSavingMethod(String pStateSavingMethod)
  {
    mStateSavingMethod = pStateSavingMethod;
  }

  public String getStateSavingMethod()
  {
    return mStateSavingMethod;
  }

  public void setExpressionLanguageDefinition(ExpressionLanguageDefinition pExpressionLanguageDefinition)
  {
    mExpressionLanguageDefinition = pExpressionLanguageDefinition;
  }

  public ExpressionLanguageDefinition getExpressionLanguageDefinition()
  {
    return mExpressionLanguageDefinition;
  }

  /**
   * @return true once the definition of the items is recorded
   */
  public boolean getIsInitialized()
  {
    return mExpressionLanguageDefinition != null;
  }

  public void setPageState(PageState pPageState)
  {
    mPageState = pPageState;
  }

  public PageState getPageState()
  {
    return mPageState;
  }

  /**
   * This checks presence only, so a page state with a total size of 0 still counts as able to
   * page.
   */
  public boolean getCanPage()
  {
    return mPageState != null;
  }

  public void setSelectState(SelectState pSelectState)
  {
    mSelectState = pSelectState;
  }

  public SelectState getSelectState()
  {
    return mSelectState;
  }

  public boolean getCanSelect()
  {
    return mSelectState != null;
  }

  public void setExpandState(ExpandState pExpandState)
  {
    mExpandState = pExpandState;
  }

  public ExpandState getExpandState()
  {
    return mExpandState;
  }

  public boolean getCanExpand()
  {
    return mExpandState != null;
  }

  public void setNavigateState(NavigateState pNavigateState)
  {
    mNavigateState = pNavigateState;
  }

  public NavigateState getNavigateState()
  {
    return mNavigateState;
  }

  public boolean getCanNavigate()
  {
    return mNavigateState != null;
  }

  public void setCheckState(CheckState pCheckState)
  {
    mCheckState = pCheckState;
  }

  public CheckState getCheckState()
  {
    return mCheckState;
  }

  public boolean getCanCheck()
  {
    return mCheckState != null;
  }

  public void setFilterState(FilterState pFilterState)
  {
    mFilterState = pFilterState;
  }

  public FilterState getFilterState()
  {
    return mFilterState;
  }

  public boolean getCanFilter()
  {
    return mFilterState != null;
  }

  public void setSortState(SortState pSortState)
  {
    mSortState = pSortState;
  }

  public SortState getSortState()
  {
    return mSortState;
  }
}
