package atg.svc.ui.treetable;

/**
 * The keys of the checked items.
 */
public class CheckState extends KeyState
{
  private static final long serialVersionUID = 1L;
}
