/*
 * Renders a navigate button for a tree table as a span that is always clickable and starts the
 * navigate transaction with its own id. doStartTag resets state, finds an enclosing ItemTemplate
 * or falls back to the superclass ancestor lookup, then writes the span with handlers, styles,
 * title and an optional image; doEndTag closes the span. The navigation target travels in the span
 * id as a serialized key.
 */
package atg.svc.taglib.treetable;

import atg.svc.ui.treetable.Parameters;
import atg.svc.ui.util.Serializer;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class NavigateButtonTag extends GenericClickableTag
{
  private static final long serialVersionUID = 6978437708668345954L;
  public static String CLASS_VERSION = "$Id: //application/service/version/11.2/framework/UI/src/taglibs/svc-uiTaglib/classes/atg/svc/taglib/treetable/NavigateButtonTag.java#3 $$Change: 1174351 $";

  public static final String EVENT_ONCLICK = "TreeTableTransact('navigate', this.id);";

  public static final String KEY_NAVIGATE_BUTTON_TAG_NESTING_EXCEPTION = "The navigate button tag must be nested within the field tag.";

  public static final String TYPE = "navigateButton";
  protected String mOnNavigateAttribute = null;
  /**
   * Explicit navigation target key; when set, generateId uses it instead of the enclosing item
   * template's key.
   */
  Object mKeyAttribute = null;

  public int doEndTag()
    throws JspTagException
  {
    renderEndTag();

    return EVAL_PAGE;
  }

  public int doStartTag()
    throws JspTagException
  {
    resetState();

    initializeAncestorTags();

    renderStartTag();

    return EVAL_BODY_INCLUDE;
  }

  public void setKey(Object pKey)
  {
    mKeyAttribute = pKey;
  }

  public Object getKey()
  {
    return mKeyAttribute;
  }

  public void setOnNavigate(String pOnNavigate)
  {
    mOnNavigateAttribute = pOnNavigate;
  }

  public String getOnNavigate()
  {
    return mOnNavigateAttribute;
  }

  @Override
  protected void initializeAncestorTags()
    throws JspTagException
  {
    // Prefers the nearest enclosing ItemTemplate and uses the superclass lookup only when none
    // exists.
    if (mItemTemplate == null)
    {
      mItemTemplate = (ItemTemplate)TagSupport.findAncestorWithClass(this, ItemTemplate.class);

      if (mItemTemplate == null)
        super.initializeAncestorTags();
    }
  }

  /**
   * Builds "treeTableId:navigateButton:" plus serialized Parameters; the key attribute is used
   * first, then the item template's key, and with neither the parameters carry no object.
   */
  String generateId()
    throws IOException
  {
    String treeTableId = getTreeTableId();
    Parameters parameters = new Parameters(treeTableId);

    if (mKeyAttribute != null)
    {
      parameters.setObject(mKeyAttribute);
    }
    else if (mItemTemplate != null)
    {
      parameters.setObject(mItemTemplate.getKeyObject());
    }

    return treeTableId + ":" + TYPE + ":" + Serializer.writeObject(parameters);
  }

  void renderEndTag()
    throws JspTagException
  {
    try
    {
      JspWriter writer = pageContext.getOut();

      writer.println("</span>");
    }
    catch (IOException ex)
    {
      throw new JspTagException(ex);
    }
  }

  void renderStartTag()
    throws JspTagException
  {
    try
    {
      JspWriter writer = pageContext.getOut();

      writer.print("<span ");
      writer.print(" id=\"" + generateId() + "\" ");

      // There is no enabled check here, so the click handler is always written.
      writer.print(" onclick=\"" + EVENT_ONCLICK);

      // The onNavigate handler is appended only when the button sits inside an item template.
      if ((mOnNavigateAttribute != null) && (mItemTemplate != null))
      {
        writer.print("TreeTableTransactEventHandler('" + mOnNavigateAttribute + "', 'navigate', this.id);");
      }

      writer.print("\" ");

      if (mStyleAttribute != null)
      {
        writer.print(" class=\"" + mStyleAttribute + "\" ");
        writer.print(" onmouseout=\"this.className='" + mStyleAttribute + "';\" ");
      }

      if (mStyleDownAttribute != null)
      {
        writer.print(" onmousedown=\"this.className='" + mStyleDownAttribute + "';\" ");
      }

      if (mStyleHoverAttribute != null)
      {
        writer.print(" onmouseover=\"this.className='" + mStyleHoverAttribute + "';\" ");
        writer.print(" onmouseup=\"this.className='" + mStyleHoverAttribute + "';\" ");
      }

      // The title is written both as the span's tooltip and as the image's alt text.
      if (mTitleAttribute != null)
      {
        writer.print(" title=\"" + mTitleAttribute + "\" ");
      }

      writer.println(">");

      // Link text goes before or after the image depending on the link position attribute.
      if ((mLinkAttribute != null) && (mLinkPositionAttribute.equals("before")))
      {
        writer.print(mLinkAttribute);
      }

      if (mImageAttribute != null)
      {
        writer.print("<img ");
        writer.print(" src=\"" + mImageAttribute + "\" ");

        if (mTitleAttribute != null)
        {
          writer.print(" alt=\"" + mTitleAttribute + "\" ");
        }

        writer.println("/>");
      }

      if ((mLinkAttribute != null) && (mLinkPositionAttribute.equals("after")))
      {
        writer.print(mLinkAttribute);
      }
    }
    catch (IOException ex)
    {
      throw new JspTagException(ex);
    }
  }

  @Override
  void resetState()
  {
    super.resetState();
  }
}
