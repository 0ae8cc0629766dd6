/*
 * Renders a move-up or move-down button for a tree table item as a span that is clickable only
 * when the move is possible. doStartTag resets state, finds an enclosing ItemTemplate (falling
 * back to the superclass ancestor lookup) and writes the opening span with its id, handlers,
 * styles and image; doEndTag closes the span. The move info that decides enabling comes from the
 * enclosing item template or, outside one, from the single selected item in the control bar's
 * view.
 */
package atg.svc.taglib.treetable;

import atg.svc.ui.treetable.MoveInfo;
import atg.svc.ui.treetable.Parameters;
import atg.svc.ui.treetable.StateContainer;
import atg.svc.ui.util.Serializer;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class MoveButtonTag extends GenericClickableTag
{
  public static String CLASS_VERSION = "$Id: //application/service/version/11.2/framework/UI/src/taglibs/svc-uiTaglib/classes/atg/svc/taglib/treetable/MoveButtonTag.java#3 $$Change: 1174351 $";

  public static final String EVENT_ONCLICK = "TreeTableTransact('move', this.id);";

  public static final String TYPE = "moveButton";
  protected String mOnMoveAttribute = null;
  protected String mMoveOperationAttribute = null;

  public int doStartTag()
    throws JspTagException
  {
    resetState();

    initializeAncestorTags();

    renderStartTag();

    return EVAL_BODY_INCLUDE;
  }

  public int doEndTag()
    throws JspTagException
  {
    renderEndTag();

    return EVAL_PAGE;
  }

  public void setOnMove(String pOnMove)
  {
    mOnMoveAttribute = pOnMove;
  }

  public String getOnMove()
  {
    return mOnMoveAttribute;
  }

  public void setMoveOperation(String pMoveOperation)
  {
    mMoveOperationAttribute = pMoveOperation;
  }

  public String getMoveOperation()
  {
    return mMoveOperationAttribute;
  }

  @Override
  protected void initializeAncestorTags()
    throws JspTagException
  {
    // Prefers the nearest enclosing ItemTemplate, and runs the superclass lookup only when none is
    // found, so a button inside an item acts on that item.
    if (mItemTemplate == null)
    {
      mItemTemplate = (ItemTemplate)TagSupport.findAncestorWithClass(this, ItemTemplate.class);

      if (mItemTemplate == null)
        super.initializeAncestorTags();
    }
  }

  /**
   * The id carries the tree table id, the type name and serialized Parameters holding the move
   * operation string and, inside an item template, that item's key; the click script passes this
   * id to the move transaction.
   */
  String generateId()
    throws IOException
  {
    String treeTableId = getTreeTableId();
    Parameters parameters = new Parameters(treeTableId);

    parameters.setString(mMoveOperationAttribute);

    if (mItemTemplate != null)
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

      boolean isEnabled = false;
      StateContainer state = getState();

      writer.print("<span ");
      writer.print(" id=\"" + generateId() + "\" ");

      // Without a move operation the button is always rendered disabled.
      if (mMoveOperationAttribute != null)
      {
        MoveInfo moveInfo = null;

        if (mItemTemplate != null)
        {
          moveInfo = mItemTemplate.getMoveInfo();
        }
        else if (state.getCanSelect())
        {
          // Outside an item template the button acts on the selection: it gets move info only when
          // exactly one key is selected, looked up by that key in the control bar's view, and zero
          // or several selected keys leave it disabled.
          boolean hasSelectedItems = state != null ? state.getSelectState().getHasKeys() : false;

          if (hasSelectedItems)
          {
            int selectedItemCount = state.getSelectState().getKeys().size();

            if (selectedItemCount == 1)
            {
              Object key = state.getSelectState().getKeys().get(0);

              moveInfo = getControlBar().getView().getMoveInfoByKey(key);
            }

          }

        }

        if (moveInfo != null)
        {
          // "moveDown" needs the item not to be last and "moveUp" needs it not to be first, so a
          // lone item that is both first and last disables both buttons; any other operation
          // string stays disabled.
          if ((mMoveOperationAttribute.equals("moveDown")) && (!moveInfo.getIsLast()))
          {
            isEnabled = true;
          }
          else if ((mMoveOperationAttribute.equals("moveUp")) && (!moveInfo.getIsFirst()))
          {
            isEnabled = true;
          }

        }

        if (isEnabled)
        {
          writer.print(" onclick=\"" + EVENT_ONCLICK);

          // The onMove handler is appended only inside an item template.
          if ((mOnMoveAttribute != null) && (mItemTemplate != null))
          {
            writer.print("TreeTableTransactEventHandler('" + mOnMoveAttribute + "', '" + mMoveOperationAttribute + "', this.id);");
          }

          writer.print("\" ");
        }
      }

      // A disabled button gets only the disabled class, with no click or mouse handlers.
      if (isEnabled)
      {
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

      }
      else if (mStyleDisabledAttribute != null)
      {
        writer.print(" class=\"" + mStyleDisabledAttribute + "\" ");
      }

      writer.println(">");

      // The link text is written before or after the image according to the link position
      // attribute.
      if ((mLinkAttribute != null) && (mLinkPositionAttribute.equals("before")))
      {
        writer.print(mLinkAttribute);
      }

      // An enabled button shows the normal image with the title as alt text; a disabled one shows
      // the disabled image without alt text.
      if (isEnabled)
      {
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
      }
      else if (mDisabledImageAttribute != null)
      {
        writer.print("<img ");
        writer.print(" src=\"" + mDisabledImageAttribute + "\" ");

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

  /**
   * Adds no state of its own to reset.
   */
  @Override
  void resetState()
  {
    super.resetState();
  }
}
