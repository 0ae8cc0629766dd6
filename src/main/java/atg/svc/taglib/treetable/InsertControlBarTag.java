package atg.svc.taglib.treetable;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

/**
 * Renders a control bar for a tree table.
 */
public class InsertControlBarTag
  extends AbstractTreeTableTag
{
  private static final long serialVersionUID = 718807571446591733L;

  public static final String CLASS_VERSION = "$Id: //application/service/version/11.2/framework/UI/src/taglibs/svc-uiTaglib/classes/atg/svc/taglib/treetable/InsertControlBarTag.java#3 $$Change: 1174351 $";

  // tag attributes
  protected String mControlBarIdAttribute = null;

  /**
   * Implements javax.servlet.jsp.tagext.Tag#doStartTag.
   * @return an integer value of 0 to tell the container to not evaluate the body of the tag
   */
  public int doStartTag ()
    throws JspTagException
  {
    resetState ();
    // The opening div is written here and closed in doEndTag. Because the body is skipped, the div
    // stays empty.
    renderStartTag ();

    // don't eval the body of this tag
    return Tag.SKIP_BODY;
  }

  /**
   * Implements javax.servlet.jsp.tagext.Tag#doEndTag.
   * @return an integer value of 6 to tell the container just continue with the normal flow of the page
   */
  public int doEndTag ()
    throws JspTagException
  {
    renderEndTag ();

    return Tag.EVAL_PAGE;
  }

  /**
   * Set the control bar identifier attribute.
   * @param pControlBarId a String value
   */
  public void setControlBarId (String pControlBarId)
  {
    mControlBarIdAttribute = pControlBarId;
  }

  /**
   * Get the control bar identifier attribute.
   * @return a String value
   */
  public String getControlBarId ()
  {
    return mControlBarIdAttribute;
  }

  /**
   * Generate the id used to identify this control bar.  The id is
   * the tree table id with the control bar id appended.  The
   * suffix "ControlBarTag" is appended to that result.
   * @return a String value
   */
  String generateControlBarId ()
  {
    // A null part becomes the text "null" in the concatenation. For example, tree table id
    // "orders" and control bar id "Top" give "ordersTopControlBarTag".
    return mTreeTableIdAttribute + mControlBarIdAttribute + ControlBarTag.CONTROL_BAR_ID_SUFFIX;
  }

  /**
   * Render the end tag for this tag.
   * @exception JspTagException if an error occurs
   */
  void renderEndTag ()
    throws JspTagException
  {
    try
    {
      JspWriter writer = pageContext.getOut ();

      writer.println ("</div>");
      writer.println ("<script type=\"text/javascript\">");
      writer.println ("//<![CDATA[");
      // Reuses the TreeTable script object for this id when one exists, so the bar is registered
      // on the same object the tree table tag creates.
      writer.println ("var treeTable = getTreeTable(\"" + mTreeTableIdAttribute + "\");");
      writer.println ("if (!treeTable) { treeTable = new TreeTable(\"" + mTreeTableIdAttribute + "\"); ");
      writer.println ("window.treeTables.push(treeTable); }");
      writer.println ("treeTable.controlBars.push(\"" + generateControlBarId () + "\");");
      writer.println ("//]]>");
      writer.println ("</script>");
    }
    catch (IOException ex)
    {
      throw new JspTagException (ex);
    }
  }

  /**
   * Render the start tag for this tag.
   * @exception JspTagException if an error occurs
   */
  void renderStartTag ()
    throws JspTagException
  {
    try
    {
      JspWriter writer = pageContext.getOut ();

      // render the control bar
      writer.print ("<div ");

      // The id attribute is written only when both parts are set.
      if (mControlBarIdAttribute != null && mTreeTableIdAttribute != null)
        writer.print (" id=\"" + generateControlBarId () + "\" ");

      writer.println (">");
    }
    catch (IOException ex)
    {
      throw new JspTagException (ex);
    }
  }
}
