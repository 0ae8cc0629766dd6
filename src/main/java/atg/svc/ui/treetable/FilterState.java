package atg.svc.ui.treetable;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The filter criteria of a tree table by key, in the order they were added, and the one applied.
 */
public class FilterState implements Serializable
{
  private static final long serialVersionUID = 1L;

  Map<String, FilterBase> mFilterCriteria = new LinkedHashMap<String, FilterBase>();
  FilterBase mAppliedFilter = null;

  public FilterBase getFilterCriteria(String pKey)
  {
    return mFilterCriteria.get(pKey);
  }

  public void addFilterCriteria(String pKey, FilterBase pFilterCriteria)
  {
    mFilterCriteria.put(pKey, pFilterCriteria);
  }

  public void setAppliedFilter(FilterBase pAppliedFilter)
  {
    mAppliedFilter = pAppliedFilter;
  }

  public FilterBase getAppliedFilter()
  {
    return mAppliedFilter;
  }
}
