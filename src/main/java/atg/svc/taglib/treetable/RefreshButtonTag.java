package atg.svc.taglib.treetable;

import atg.svc.ui.treetable.Parameters;
import atg.svc.ui.util.Serializer;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

/**
 * 
 *         This class represents the refresh button associated with the
 *         pageable table.
 *        
 */
public class RefreshButtonTag extends AbstractClickableTag {
  public static String CLASS_VERSION = "$Id: //application/service/version/11.2/framework/UI/src/taglibs/svc-uiTaglib/classes/atg/svc/taglib/treetable/RefreshButtonTag.java#3 $$Change: 1174351 $";

  //-------------------------------------
  /** This is pageable table event onclick */
  public static final String EVENT_ONCLICK = "TreeTableTransact('refresh', this.id);";

  /** This is the pageable table refresh button type */
  public static final String TYPE = "refreshButton";

  /** This is pageable table attribute for onRefresh event */
  protected String mOnRefreshAttribute = null;

  /**
   * <p>
   * This method is called when the JSTL engine encounters the start tag. It
   * returns the flag indicating that the body of the tag should be evaluated.
   * </p>
   * 
   * @return EVAL_BODY_INCLUDE
   * @exception JspTagException
   *              if an error occurred while processing this tag
   */
  public int doStartTag() throws JspTagException {
    // The same order as the other clickable tags: clear state, find the ancestors, then render
    // using the control bar they supply.
    resetState();
    initializeAncestorTags();
    renderStartTag();
    // The body is included between the start markup and the "</span>" written by doEndTag.
    return Tag.EVAL_BODY_INCLUDE;
  }

  /**
   * This method is called when the JSTL engine encounters the end tag
   * 
   * @return EVAL_PAGE
   * @exception JspTagException
   *              if an error occurred while processing this tag
   */
  public int doEndTag() throws JspTagException {
    renderEndTag();

    return Tag.EVAL_PAGE;
  }

  /**
   * This method is called after the JSP engine finished processing the body
   * content of the tag.
   * 
   * @return SKIP_BODY
   * @exception JspTagException
   *              if an error occurred while processing this tag
   */
  public int doAfterBody() throws JspTagException {
    // Returning SKIP_BODY means the body is evaluated only once.
    return Tag.SKIP_BODY;
  }

  /**
   * set value for attribute onRefresh
   * 
   * @param pOnRefresh
   */
  public void setOnRefresh(String pOnRefresh) {
    mOnRefreshAttribute = pOnRefresh;
  }

  /**
   * get value for attribute onRefresh
   * 
   * @return String
   */
  public String getOnRefresh() {
    return mOnRefreshAttribute;
  }

  //-------------------------------------

  /**
   * This method returns the id of this Button.
   * 
   * @return String The id.
   */
  String generateId() throws IOException {
    String treeTableId = mControlBar.getTreeTableId();
    Parameters parameters = new Parameters(treeTableId);

    // Unlike the paging button, no operation is added to the parameters. The id is treeTableId +
    // ":refreshButton:" + the serialized form.
    return treeTableId + ":" + TYPE + ":" + Serializer.writeObject(parameters);
  }

  /**
   * This method renders this HTML button end tag
   * 
   * @exception JspTagException
   *              if an error occurred while processing this tag
   */
  void renderEndTag() throws JspTagException {
    try {
      JspWriter writer = pageContext.getOut();
      writer.println("</span>");
    }
    catch (IOException ex) {
      throw new JspTagException(ex);
    }
  }

  /**
   * This method renders this HTML button start tag
   * 
   * @exception JspTagException
   *              if an error occurred while processing this tag
   */
  void renderStartTag() throws JspTagException {
    try {
      JspWriter writer = pageContext.getOut();

      writer.print("<span ");

      writer.print(" id=\"" + generateId() + "\" ");

      // A refresh button is always enabled. onclick and the mouse handlers are written
      // unconditionally, and no disabled class or image exists here.
      writer.print(" onclick=\"" + EVENT_ONCLICK);

      // Write the user onRefresh event
      if (mOnRefreshAttribute != null) {
        // The user handler receives the onRefresh value, the literal operation "refresh" and the
        // element id.
        writer.print("TreeTableTransactEventHandler('" + mOnRefreshAttribute + "', 'refresh', this.id);");
      }

      // This closes the onclick attribute whether or not a user handler was added.
      writer.print("\" ");

      if (mStyleAttribute != null) {
        writer.print(" class=\"" + mStyleAttribute + "\" ");

        // onmouseout restores the base class, so it is written only together with it.
        writer.print(" onmouseout=\"this.className='" + mStyleAttribute + "';\" ");
      }

      if (mStyleDownAttribute != null) {
        writer.print(" onmousedown=\"this.className='" + mStyleDownAttribute + "';\" ");
      }

      if (mStyleHoverAttribute != null) {
        writer.print(" onmouseover=\"this.className='" + mStyleHoverAttribute + "';\" ");

        // onmouseup returns to the hover class because the pointer is still over the button.
        writer.print(" onmouseup=\"this.className='" + mStyleHoverAttribute + "';\" ");
      }

      writer.println(">");

      //
      // Link Before
      //
      if ((mLinkAttribute != null) && (mLinkPositionAttribute.equals("before"))) {
        // The link is raw markup. "before" places it ahead of the image, "after" places it behind,
        // and any other value omits it.
        writer.print(mLinkAttribute);
      }

      // --------------------------------------------------
      // write the image attribute
      // --------------------------------------------------
      if (mImageAttribute != null) {
        // The image takes its alt text from the title attribute when one is set.
        writer.print("<img ");
        writer.print(" src=\"" + mImageAttribute + "\" ");

        if (mTitleAttribute != null) {
          writer.print(" alt=\"" + mTitleAttribute + "\" ");
        }

        writer.println("/>");
      }

      //
      // Link After
      //
      if ((mLinkAttribute != null) && (mLinkPositionAttribute.equals("after"))) {
        writer.print(mLinkAttribute);
      }
    }
    catch (IOException ex) {
      throw new JspTagException(ex);
    }
  }

}
