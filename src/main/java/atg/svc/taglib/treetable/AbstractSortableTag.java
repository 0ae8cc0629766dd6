package atg.svc.taglib.treetable;

import atg.svc.ui.treetable.Parameters;
import atg.svc.ui.treetable.SortState;
import atg.svc.ui.treetable.StateContainer;
import atg.svc.ui.util.Serializer;

import java.io.IOException;

import javax.servlet.jsp.tagext.TagSupport;

/**
 * Base of the tags that sort a tree table by an item property, the key.
 */
public abstract class AbstractSortableTag
  extends TagSupport
{
  private static final long serialVersionUID = 1L;

  /**
   * The type word in the ids of sortable elements.
   */
  public static final String SORT_TYPE = "sort";

  // tag attributes
  protected String mKeyAttribute = null;
  protected boolean mIsInitiallySortedAttribute = false;

  /**
   * @param pKey the item property to sort by
   */
  public void setKey(String pKey)
  {
    mKeyAttribute = pKey;
  }

  public String getKey()
  {
    return mKeyAttribute;
  }

  public void setIsInitiallySorted(boolean pIsInitiallySorted)
  {
    mIsInitiallySortedAttribute = pIsInitiallySorted;
  }

  public boolean getIsInitiallySorted()
  {
    return mIsInitiallySortedAttribute;
  }

  /**
   * When initially sorted and the state has no sort key yet, sorts the state by this key,
   * ascending.
   */
  protected void initializeState(StateContainer pState)
  {
    if (mIsInitiallySortedAttribute && (pState.getSortState() == null || pState.getSortState().getKey() == null))
    {
      SortState sortState = new SortState();

      sortState.setKey(getKey());
      pState.setSortState(sortState);
    }
  }

  /**
   * @return whether the state is sorted by this key
   */
  protected boolean getIsSorted(StateContainer pState)
  {
    return pState.getSortState() != null && getKey() != null && getKey().equals(pState.getSortState().getKey());
  }

  /**
   * @return the tree table id, the type word and the serialized parameters holding the key
   */
  protected String generateId(String pTreeTableId)
    throws IOException
  {
    Parameters parameters = new Parameters(pTreeTableId);

    parameters.setString(getKey());

    return pTreeTableId + ":" + SORT_TYPE + ":" + Serializer.writeObject(parameters);
  }

  protected void resetState()
  {
  }
}
