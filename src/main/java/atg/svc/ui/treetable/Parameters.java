package atg.svc.ui.treetable;

import java.io.Serializable;

/**
 * The values an element of a tree table carries in its id: a string, an integer and an object.
 * The tags write it serialized after the second ':' of the id, and the view reads it back when
 * the element is clicked.
 */
public class Parameters implements Serializable
{
  private static final long serialVersionUID = 1L;

  String mTreeTableId = null;
  String mString = null;
  int mInteger = 0;
  Object mObject = null;

  /**
   * @param pTreeTableId the id of the tree table the element belongs to
   */
  public Parameters(String pTreeTableId)
  {
    mTreeTableId = pTreeTableId;
  }

  public void setString(String pString)
  {
    mString = pString;
  }

  public String getString()
  {
    return mString;
  }

  public void setInteger(int pInteger)
  {
    mInteger = pInteger;
  }

  public int getInteger()
  {
    return mInteger;
  }

  public void setObject(Object pObject)
  {
    mObject = pObject;
  }

  public Object getObject()
  {
    return mObject;
  }
}
