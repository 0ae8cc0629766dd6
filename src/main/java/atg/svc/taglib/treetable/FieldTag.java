package atg.svc.taglib.treetable;

import atg.svc.taglib.treetable.exception.TagNestingException;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * This tag defines a field descriptor.  The field descriptor identifies a field applied
 * to a tree node within a row of the treeTable.  The field descriptor for the most part
 * identifies the default set of fields to be displayed for a subtree represented by a
 * tree node.
 *
 * Allows control over whether the cell content value can 'wrap' if the content is
 * longer than the cell width.  Also provides to option to optionally contain content
 * by clipping overflowed content.
 */

public class FieldTag extends TagSupport implements Field {

  // -------------------------------------
  /** Used to serialize and deserialize the state of the tag **/
  private static final long serialVersionUID = -8668517023875610182L;

  public final static String
    CLASS_VERSION = "$Id: //application/service/version/11.2/framework/UI/src/taglibs/svc-uiTaglib/classes/atg/svc/taglib/treetable/FieldTag.java#3 $$Change: 1174351 $";

  public final static String
    DEFAULT_OVERFLOW = "hidden";

  public final static String
    KEY_FIELD_TAG_NESTING_EXCEPTION = "The field tag must be nested within the item tag.";

  // -------------------------------------
  //
  // Internal state
  //
  // -------------------------------------

  /**
   * Hold on to a reference to the ancestor item template tag.
   */
   ItemTemplate mItemTemplate = null;

  // -------------------------------------
  //
  // Attributes
  //
  // -------------------------------------

  /**
   * Whether the select checkbox corresponding to the field is checked or not.
   */
  protected boolean mIsCheckedAttribute = false;

  /**
   * The unique identifier for the column represented by the field template.
   * This key is used to access any column customizations maintained within a tree table.
   * If the column is not contained within the tree table, then the field is considered
   * a custom column.
   */
  protected String mColumnKeyAttribute = null;

  /**
   * Attribute to turn off cell content wrapping.
   */
  protected boolean mNoWrapAttribute = false;

  /**
   * Expression to evaluate when checkbox state is about to be changed.
   */
  protected String mOnCheckAttribute = null;

  /**
   * Attribute to specify text clipping applied to the contents of a table cell.
   */
  protected String mOverflowAttribute = DEFAULT_OVERFLOW;

  /**
   * Attribute to specify the width of the column as a percentage.
   */
  protected String mPercentWidthAttribute = null;

  /**
   * Attribute to specify the position of the column with respect to other columns.
   */
  protected String mPositionAttribute = null;

  /**
   * Attribute to specify CSS style definition rules.
   */
  protected String mStyleAttribute = null;

  /**
   * Attribute to span cells.
   */
  protected String mColspanAttribute = null;

  /**
   * Attribute to specify CSS class name.
   */
  protected String mClassAttribute = null;

  /**
   * Attribute to specify title text; applied to the 'title' attribute.
   */
  protected String mTitleAttribute = null;

  /**
   * Attribute to turn on word wrapping.
   */
  protected boolean mWordWrapAttribute = false;

  // -------------------------------------
  //
  // TagSupport interface
  //
  // --------------------------------------

  /**
   * Creates and initializes the field tag.
   *
   * @returns EVAL_BODY_INCLUDE or SKIP_BODY
   */

  public int doStartTag()
    throws JspTagException
  {
    // The body is skipped unless the template can render or no operation is requested.
    int skipBody = SKIP_BODY;
    // Clears the cached ancestor first. initializeAncestorTags only searches when the field is
    // null, so a reused tag instance would otherwise keep the item template from its previous use.
    resetState();
    this.initializeAncestorTags();

    // The cell is opened here and closed in doEndTag. Both check canRender, so the result must not
    // change between the two calls or the td and div are left unbalanced.
    if (mItemTemplate.canRender()) {
      //
      // Render the cell markup and include the body.
      //
      this.renderStartTag();
      skipBody = EVAL_BODY_INCLUDE;
    }
    else if (mItemTemplate.getBody().getOperation().equals("")) {
      skipBody = EVAL_BODY_INCLUDE;
    }

    return skipBody;
  }

  // -------------------------------------

  /**
   * Closes the table cell if the item template can render.
   */

  public int doEndTag()
    throws JspTagException
  {
    // Uses the same condition as doStartTag, so closing markup is written only when opening markup
    // was.
    if (mItemTemplate.canRender()) {
      this.renderEndTag();
    }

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
    // The body is evaluated at most once.
    return SKIP_BODY;
  }


  // -------------------------------------
  //
  // Attribute accessor methods
  //
  // -------------------------------------

  /**
   * Set the column key. This must the same as the column key used to identify
   * the column if customizations are to be applied to the column (eg, width % or visibility).
   */
  public void setColumnKey(String pColumnKey)
  {
    // When a column key is set, renderStartTag takes the width only from the tree table's column
    // widths map. The percentWidth attribute is then ignored, even if the map has no entry.
    mColumnKeyAttribute = pColumnKey;
  }

  /**
   * Returns the column key used to identify the column represented by this field descriptor.
   */

  public String getColumnKey()
  {
    return mColumnKeyAttribute;
  }

  /**
   * Set whether the field represents a column whose display is customized/toggled..
   */
  public void setIsChecked(boolean pIsChecked)
  {
    mIsCheckedAttribute = pIsChecked;
  }

  /**
   * Returns whether the column represents a column for which customization (eg column display
   * visibility) is allowed.
   */

  public boolean getIsChecked()
  {
    return mIsCheckedAttribute;
  }

  /**
   * Convenience method to access the item template.
   */

  public ItemTemplate getItemTemplate()
  {
    return this.mItemTemplate;
  }

  /**
   * Sets control over cell content wrapping.
   */
  public void setNoWrap(boolean pNoWrap)
  {
    mNoWrapAttribute = pNoWrap;
  }

  /**
   * Returns whether cell content wrapping is discouraged.
   */

  public boolean getNoWrap()
  {
    return mNoWrapAttribute;
  }

  /**
   * Sets the expression to evaluate when the selection checkbox is clicked.
   */
  public void setOnCheck(String pOnCheck)
  {
    mOnCheckAttribute = pOnCheck;
  }

  /**
   * Returns the expression to evaluate when the selection checkbox is clicked.
   */
  public String getOnCheck()
  {
    return mOnCheckAttribute;
  }

  /**
   * Control over how cell contents are clipped.
   *
   * @param pOverflow Acceptable values include "wrap", "hidden", "visible", "scroll" or "auto".
   * See CSS 2.1 Overflow Property for additional details.
   */
  public void setOverflow(String pOverflow)
  {
    // "wrap" suppresses the clipping div. Any other value is copied as-is into the CSS overflow
    // rule. Must not be null, because both render methods call equals on it.
    mOverflowAttribute = pOverflow;
  }

  /**
   * Returns the cell content clipping definition.
   */

  public String getOverflow()
  {
    return mOverflowAttribute;
  }

  /**
   * Set the width to applied to the column; this value will tracked in the
   * tree table state columns data collection.
   */
  public void setPercentWidth(String pPercentWidth)
  {
    mPercentWidthAttribute = pPercentWidth;
  }

  /**
   * Returns the column width defined for the column.  This value will reflect the value
   * tracked in the tree table state columns collection if a width change has occurred.
   */

  public String getPercentWidth()
  {
    return mPercentWidthAttribute;
  }

  /**
   * Set the position of the column with respect to other columns; this value will tracked in the
   * tree table state columns data collection.
   */
  public void setPosition(String pPosition)
  {
    mPositionAttribute = pPosition;
  }

  /**
   * Returns the column position defined for the column.  This value will reflect the value
   * tracked in the tree table state columns collection if a position change has occurred.
   */

  public String getPosition()
  {
    return mPositionAttribute;
  }

  /**
   * Set CSS style rules that define the look of cell content.
   */
  public void setStyle(String pStyle)
  {
    mStyleAttribute = pStyle;
  }

  /**
   * Returns the CSS style rules assigned to the cell.
   */

  public String getStyle()
  {
    return mStyleAttribute;
  }

  /**
   * Set a class style rule to be assigned to cell content.
   */
  public void setIclass(String pClass)
  {
    mClassAttribute = pClass;
  }

  /**
   * Returns the class definition rule assigned to the cell content.
   */

  public String getIclass()
  {
    return mClassAttribute;
  }

  /**
   * Set the colspan attribute.
   */
  public void setColspan(String pSpan)
  {
    mColspanAttribute = pSpan;
  }

  /**
   * Returns the colspan attribute.
   */

  public String getColspan()
  {
    return mColspanAttribute;
  }

  /**
   * Set the text to apply to the 'title' attribute.
   */
  public void setTitle(String pTitle)
  {
    mTitleAttribute = pTitle;
  }

  /**
   * Returns the title attribute.
   */

  public String getTitle()
  {
    return mTitleAttribute;
  }

  /**
   * The word wrap attribute adds 'pre-wrap' and 'break-word' style rules to the cell content.
   */
  public void setWordWrap(boolean pWordWrap)
  {
    // Has an effect only when overflow is not "wrap", because these rules are written on the
    // clipping div.
    mWordWrapAttribute = pWordWrap;
  }

  /**
   * Returns the word wrap attribute.
   */

  public boolean getWordWrap()
  {
    return mWordWrapAttribute;
  }



  // -------------------------------------
  //
  // Internal methods
  //
  // -------------------------------------

  /**
   * Determines the ancestor item template tag.
   */

   void initializeAncestorTags()
     throws JspTagException
   {
     if (mItemTemplate == null) {
       // Finds the nearest enclosing ItemTemplate through the parent chain.
       mItemTemplate = (ItemTemplate) TagSupport.findAncestorWithClass(this, ItemTemplate.class);

       if (mItemTemplate == null) {
         // Fails the tag when it is not nested in an item template.
         TagNestingException nestingException = new TagNestingException(KEY_FIELD_TAG_NESTING_EXCEPTION);
         throw nestingException;
       }
     }
   }

  /**
   * Closes the clipping 'div' element, unless the overflow is 'wrap', and the table cell.
   */

  void renderEndTag()
    throws JspTagException
  {
    try {
      JspWriter writer = pageContext.getOut();

      //
      // Write explicit new lines for cleaner viewing of generated output.
      //
      if (!mOverflowAttribute.equals("wrap")) {
        writer.println("</div>");
      }
      writer.println("</td>");

    } catch (IOException ex) {
      throw new JspTagException(ex);
    }
  }

  // -------------------------------------

  /**
   * Renders the initial table cell html markup.  Unless the overflow is 'wrap', a 'div'
   * element is opened around the cell content to handle clipping.
   */

  void renderStartTag()
    throws JspTagException
  {
    try {
      JspWriter writer = pageContext.getOut();
      writer.print("<td ");
      // The width and the field's own style rules share the one style attribute, the width first.
      String widthRule = "";
      if (mColumnKeyAttribute != null) {
        // A column key with no entry in the map writes no width at all.
        String columnPercentWidth = (String) mItemTemplate.getBody().getTreeTable().getColumnPercentWidths().get(mColumnKeyAttribute);
        if (columnPercentWidth != null) {
          widthRule = "width:" + columnPercentWidth + ";";
        }
      }
      else if (mPercentWidthAttribute != null) {
        widthRule = "width:" + mPercentWidthAttribute + ";";
      }
      if (widthRule.length() > 0 || mStyleAttribute != null) {
        writer.print(" style=\"" + widthRule + (mStyleAttribute != null ? mStyleAttribute : "") + "\" ");
      }
      if (mClassAttribute != null) {
        writer.print(" class=\"" + mClassAttribute + "\" ");
      }
      if (mColspanAttribute != null) {
        writer.print(" colspan=\"" + mColspanAttribute + "\" ");
      }
      if (mTitleAttribute != null) {
        writer.print(" title=\"" + mTitleAttribute + "\" ");
      }
      if (mNoWrapAttribute) {
        writer.print(" nowrap=\"true\" ");
      }
      writer.print(">");
      // Default example: overflow "hidden" gives <div  style="overflow:hidden;width:100%;" >. With
      // word wrap on, "white-space:pre-wrap;word-wrap:break-word;" is added before the closing
      // quote.
      if (!mOverflowAttribute.equals("wrap")) {
        writer.print("<div ");
        writer.print(" style=\"");
        writer.print("overflow:" + mOverflowAttribute + ";");
        // Makes the div fill the cell, so clipping happens at the cell width.
        writer.print("width:100%;");
        if (mWordWrapAttribute) {
          writer.print("white-space:pre-wrap;word-wrap:break-word;");
        }
        writer.print("\" ");
        writer.print(">");
      }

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
    // Forces the next doStartTag to look up the ancestor again.
    mItemTemplate = null;
  }

  // -------------------------------------


}  // end of FieldTag
