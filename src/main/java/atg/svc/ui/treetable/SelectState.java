package atg.svc.ui.treetable;

/**
 * The keys of the selected items, and the selection mode: "single" or "multiple".
 */
public class SelectState extends KeyState
{
  private static final long serialVersionUID = 1L;

  String mMode = null;

  public void setMode(String pMode)
  {
    mMode = pMode;
  }

  public String getMode()
  {
    return mMode;
  }
}
