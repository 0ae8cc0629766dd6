package atg.svc.taglib.treetable;

import atg.svc.taglib.treetable.exception.TagNestingException;
import atg.web.taglib.ui.partialpagerenderer.OutputBase;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * This tag defines the treeTable head object. The tag must be
 * nested within the treeTable tag.  It is used to coordinate
 * the rendering of the treeTable head and interactions with
 * the body of a treeTable.  For example, sorting of columns
 * represented by item detail tags.
 */

public class HeadTag
  extends TagSupport
  implements Head
{

  public static String
    CLASS_VERSION = "$Id: //application/service/version/11.2/framework/UI/src/taglibs/svc-uiTaglib/classes/atg/svc/taglib/treetable/HeadTag.java#3 $$Change: 1174351 $";

  public final static String
    HEAD_DIV_ID_SUFFIX = "HeadDiv";
  public final static String
    HEAD_ID_SUFFIX = "HeadTag";
  public final static String
    KEY_HEAD_TAG_NESTING_EXCEPTION = "The head tag must be nested within the table tag.";

  // -------------------------------------
  //
  // Internal state
  //
  // -------------------------------------

  /**
   * Hold on to a reference to the ancestor treeTable tag.
   */
   TreeTable mTreeTable = null;

  // -------------------------------------
  //
  // Attributes
  //
  // -------------------------------------

  /**
   * Whether to always show the table header.
   */
  protected boolean mShowAlwaysAttribute = true;

  /**
   * CSS class applied to the header table.
   */
  protected String mStyleAttribute = null;

  // -------------------------------------
  //
  // TagSupport interface
  //
  // --------------------------------------

  /**
   * Creates and initializes the head tag.
   *
   * @returns EVAL_BODY_INCLUDE
   */

  public int doStartTag()
    throws JspTagException
  {
    // Resets first, because initializeAncestorTags only searches when the cached tree table is
    // null.
    this.resetState();
    this.initializeAncestorTags();

    this.renderStartTag();

    return EVAL_BODY_INCLUDE;
  }

  // -------------------------------------

  /**
   * Renders the treeTable table header.
   */

  public int doEndTag()
    throws JspTagException
  {
    this.renderEndTag();

    return EVAL_PAGE;
  }

  // -------------------------------------

  /**
   * Called after the body is evaluated.
   *
   * @returns SKIP_BODY
   */

  public int doAfterBody()
    throws JspTagException
  {
    return SKIP_BODY;
  }


  // -------------------------------------
  //
  // Attribute accessor methods
  //
  // -------------------------------------

  /**
   * Returns whether to always render the header.
   */
  public boolean getAlwaysShowHeader()
  {
    // Delegates to showAlways, which defaults to true.
    return this.getShowAlways();
  }

  /**
   * Returns the requested the TreeTable operation.
   */
  public String getOperation()
  {
    // With no tree table, this returns "" so callers can compare with equals without a null check.
    // An empty string means no operation.
    return (mTreeTable != null) ? mTreeTable.getOperation() : "";
  }

  // -------------------------------------

  /**
   * When set to 'true', always show the table header. Defaults
   * to true.
   */
  public void setShowAlways(boolean pShowAlways)
  {
    mShowAlwaysAttribute = pShowAlways;
  }

  /**
   * Returns whether the table header should be always
   * rendered.
   */

  public boolean getShowAlways()
  {
    return mShowAlwaysAttribute;
  }

  // -------------------------------------

  /**
   * Set the css style.
   */
  public void setStyle(String pStyle)
  {
    mStyleAttribute = pStyle;
  }

  /**
   * Returns the css style rules used to generate the table header of this item.
   */

  public String getStyle()
  {
    return mStyleAttribute;
  }

  // -------------------------------------

  /**
   * Convenience method to access the owning treeTable.
   */

  public TreeTable getTreeTable()
  {
    return this.mTreeTable;
  }

    // -------------------------------------
  //
  // Supporting methods
  //
  // -------------------------------------

  /**
   * Builds and returns a DIV element ID derived from prefix.
   *
   * @param treeTableId Id of the treeTable.
   *
   * @return Element identifier derived from local components.
   */
   public static String generateElementId(String treeTableId)
   {
     // Example: "tt1" gives "tt1HeadDiv". This is distinct from the table id "tt1HeadTag".
     return treeTableId + HEAD_DIV_ID_SUFFIX;
   }

  /**
   * Determines the ancestor treeTable tag.
   */

   void initializeAncestorTags()
     throws JspTagException
   {
     if (mTreeTable == null) {
       mTreeTable = (TreeTable) TagSupport.findAncestorWithClass(this, TreeTable.class);

       if (mTreeTable == null) {
         TagNestingException nestingException = new TagNestingException(KEY_HEAD_TAG_NESTING_EXCEPTION);
         throw nestingException;
       }
     }
   }

  // -------------------------------------

  /**
   * Closes the header table and, when an operation is set, the wrapping element.
   */

  void renderEndTag()
    throws JspTagException
  {
    try {
      JspWriter writer = pageContext.getOut();

      //
      // Write explicit new lines for cleaner viewing of generated output.
      //
      writer.println("</tr>");
      writer.println("</thead>");
      writer.println("</table>");
      // Matches the condition in renderStartTag, so the wrapper is closed only when it was opened.
      if (!this.getOperation().equals("")) {
        OutputBase.writeEndTag(writer);
      }
    } catch (IOException ex) {
      throw new JspTagException(ex);
    }
  }

  // -------------------------------------

  /**
   * Initialize the table header of the treeTable.
   */

  void renderStartTag()
    throws JspTagException
  {
    try {
      JspWriter writer = pageContext.getOut();

      //
      // Get ID of the treeTable as this will be used to set the id of the
      // header. There is no explicit id
      // assigned to the header element because it is optional. Identify
      // this element by constructing an id based off the treeTable ID.
      //
      String treeTableId = this.mTreeTable.getTreeTableId();

      //
      // Wrap a DIV around the table to provide support for easier discovery
      // and collapse/expand.
      //
      if (!this.getOperation().equals("")) {
        // The wrapping element is written only when an operation is requested.
        OutputBase.writeStartTag(writer, generateElementId(treeTableId), false);
      }

      //
      // Styling below is focused on describing core structural or functional controls
      //
      writer.print("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" ");
      // A null tree table id leaves the header table without an id.
      if (treeTableId != null) {
        writer.print(" id=\"" + treeTableId + HEAD_ID_SUFFIX+ "\" ");
      }
      if (mStyleAttribute != null) {
        writer.print(" class=\"" + mStyleAttribute + "\" ");
      }
      //
      // Fixed layout behavior helps provide more predictable behavior for fixed widths
      // and auto-expansion when column width percentages change are delimited on the
      // head columns.
      //
      writer.print(" style=\"border-collapse:collapse;table-layout:fixed;width:100%;\" ");
      writer.println(">");
      writer.println("<thead>");
      // The row is left open for the nested field tags to write header cells into. renderEndTag
      // closes it.
      writer.println("<tr>");

      //
      // Table header will be generated within the scope of the token field tags
      // that are preassigned to this tree table head tag.
      //

    } catch (IOException ex) {
      throw new JspTagException(ex);
    }
  }

  // -------------------------------------
  //
  // TagSupport interface
  //
  // --------------------------------------

  void resetState()
  {
    mTreeTable = null;
  }

  // -------------------------------------


}  // end of HeadTag
