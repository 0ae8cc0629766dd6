package atg.svc.ui.treetable;

/**
 * Filters on a field of the items: the field's value, as a string, equals, does not equal or
 * contains the applied value, as a string.
 */
public class FilterDefinition extends FilterBase
{
  private static final long serialVersionUID = 1L;

  String mFieldName = null;
  String mOperation = null;

  public void setFieldName(String pFieldName)
  {
    mFieldName = pFieldName;
  }

  public String getFieldName()
  {
    return mFieldName;
  }

  /**
   * @param pOperation "equals" (also when null), "notEquals" or "contains"
   */
  public void setOperation(String pOperation)
  {
    mOperation = pOperation;
  }

  public String getOperation()
  {
    return mOperation;
  }

  boolean isItemKept(View pView, View.Node pNode)
  {
    String field = String.valueOf(pView.getProperty(pNode.mItem, mFieldName));
    String value = String.valueOf(mAppliedValue);

    if ("notEquals".equals(mOperation))
      return !field.equals(value);
    if ("contains".equals(mOperation))
      return field.contains(value);
    return field.equals(value);
  }
}
