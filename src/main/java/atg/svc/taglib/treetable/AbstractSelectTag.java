package atg.svc.taglib.treetable;

import javax.servlet.jsp.tagext.TagSupport;

/**
 * Base of the select lists of a control bar.
 */
public abstract class AbstractSelectTag
  extends TagSupport
{
  private static final long serialVersionUID = 1L;

  /**
   * The CSS class of the select element.
   */
  protected String mStyleAttribute = null;

  public void setStyle(String pStyle)
  {
    mStyleAttribute = pStyle;
  }

  public String getStyle()
  {
    return mStyleAttribute;
  }

  abstract void resetState();
}
