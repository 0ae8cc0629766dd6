package atg.svc.ui.treetable;

/**
 * Filters with a boolean expression, evaluated with the item exposed and the applied value
 * exposed under the filter value attribute name.
 */
public class FilterExpression extends FilterBase
{
  private static final long serialVersionUID = 1L;

  String mExpression = null;
  String mFilterValueAttributeName = null;

  public void setExpression(String pExpression)
  {
    mExpression = pExpression;
  }

  public String getExpression()
  {
    return mExpression;
  }

  public void setFilterValueAttributeName(String pFilterValueAttributeName)
  {
    mFilterValueAttributeName = pFilterValueAttributeName;
  }

  public String getFilterValueAttributeName()
  {
    return mFilterValueAttributeName;
  }

  boolean isItemKept(View pView, View.Node pNode)
  {
    Object previous = pView.expose(mFilterValueAttributeName, mAppliedValue);

    try {
      return Boolean.TRUE.equals(pView.evaluate(mExpression, pNode));
    }
    finally {
      pView.expose(mFilterValueAttributeName, previous);
    }
  }
}
