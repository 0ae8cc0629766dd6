package atg.svc.ui.treetable;

/**
 * The keys of the expanded items.
 */
public class ExpandState extends KeyState
{
  private static final long serialVersionUID = 1L;
}
