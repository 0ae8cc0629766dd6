package atg.svc.taglib.treetable;

import atg.svc.ui.treetable.PageState;
import atg.svc.ui.treetable.Parameters;
import atg.svc.ui.treetable.StateContainer;
import atg.svc.ui.util.Serializer;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

/**
 * This class renders an HTML pagingButton
 * 
 *
 */
public class PagingButtonTag extends AbstractClickableTag {
  public static String CLASS_VERSION = "$Id: //application/service/version/11.2/framework/UI/src/taglibs/svc-uiTaglib/classes/atg/svc/taglib/treetable/PagingButtonTag.java#3 $$Change: 1174351 $";

  //-------------------------------------
  /** This is pageable table event onclick */
  public static final String EVENT_ONCLICK = "TreeTableTransact('page', this.id);";

  /** This is the pageable table paging button type */
  public static final String TYPE = "pagingButton";

  //-------------------------------------
  /** This is pageable table attribute for onPage event */
  protected String mOnPageAttribute = null;

  /** This is pageable table attribute for pagingOperation */
  protected String mPagingOperationAttribute = null;

  //-------------------------------------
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
    // Order matters: the tag's state is cleared first so that ancestors are looked up again for
    // this use of the handler, and rendering reads mControlBar, so it must come after that lookup.
    resetState();
    initializeAncestorTags();
    renderStartTag();
    // The body is included between the start markup written here and the closing "</span>" written
    // by doEndTag.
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
   * set value for attribute onPage
   * 
   * @param pOnPage
   */
  public void setOnPage(String pOnPage) {
    mOnPageAttribute = pOnPage;
  }

  /**
   * get value for attribute onPage
   * 
   * @return String
   */
  public String getOnPage() {
    return mOnPageAttribute;
  }

  /**
   * set value for attribute pagingOperation
   * 
   * @param pPagingOperation
   */
  public void setPagingOperation(String pPagingOperation) {
    mPagingOperationAttribute = pPagingOperation;
  }

  /**
   * get value for attribute pagingOperation
   * 
   * @return String
   */
  public String getPagingOperation() {
    return mPagingOperationAttribute;
  }

  //-------------------------------------

  /**
   * This method returns the id of this Button.
   * 
   * @return String The id.
   */
  String generateId() throws IOException {
    // The id has the form treeTableId + ":pagingButton:" + the serialized parameters, so a tree
    // table "t1" gives "t1:pagingButton:" followed by the serialized form. The click handler
    // receives this id.
    String treeTableId = mControlBar.getTreeTableId();
    Parameters parameters = new Parameters(treeTableId);
    // The paging operation is carried inside the id. It is stored as given, even when it is null.
    parameters.setString(mPagingOperationAttribute);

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
      boolean isEnabled = false;
      StateContainer state = mControlBar.getStateContainer();
      PageState pageState = null;

      // pageState stays null when the table cannot page. Both checks below then treat the table as
      // being on its first and last page, so every paging button renders disabled.
      if (state.getCanPage()) {
        pageState = state.getPageState();
      }

      writer.print("<span ");

      writer.print(" id=\"" + generateId() + "\" ");

      // A null operation, or any value other than first, previous, last or next, leaves isEnabled
      // false. Such a button renders disabled with no onclick.
      if (mPagingOperationAttribute != null) {
        if (mPagingOperationAttribute.equals("first")
            || mPagingOperationAttribute.equals("previous"))

        {
          // "first" and "previous" are enabled only when the table is not on its first page.
          boolean isFirstPage = (pageState != null) ? pageState.getIsFirstPage() : true;

          if (!isFirstPage) {
            isEnabled = true;
          }
        }

        else if (mPagingOperationAttribute.equals("last") || mPagingOperationAttribute.equals("next")) {

          // "last" and "next" are enabled only when the table is not on its last page.
          boolean isLastPage = (pageState != null) ? pageState.getIsLastPage() : true;
          if (!isLastPage) {
            isEnabled = true;
          }
        }

        if (isEnabled) {
          // The built-in handler is written first. The user handler is appended inside the same
          // attribute, and the closing quote below is written in either case.
          writer.print(" onclick=\"" + EVENT_ONCLICK);

          // Write the user onPage event
          if (mOnPageAttribute != null) {
            // The user handler receives the onPage value, the paging operation and the element id.
            writer.print("TreeTableTransactEventHandler('" + mOnPageAttribute
                + "', '" + mPagingOperationAttribute + "', this.id);");
          }

          writer.print("\" ");

        }
      }

      // The class-swapping mouse handlers are written only for an enabled button. A disabled
      // button gets at most the disabled class.
      if (isEnabled) {
        if (mStyleAttribute != null) {
          writer.print(" class=\"" + mStyleAttribute + "\" ");

          // onmouseout restores the base class, so this handler is tied to mStyleAttribute being
          // set.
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

      }
      else {
        if (mStyleDisabledAttribute != null) {
          writer.print(" class=\"" + mStyleDisabledAttribute + "\" ");
        }
      }

      // Every attribute has to be written before the start tag is closed here.
      writer.println(">");

      //
      // Link Before
      //
      if ((mLinkAttribute != null) && (mLinkPositionAttribute.equals("before"))) {
        // The link is written as raw markup ahead of the image. Only "before" and "after" place
        // it; any other position drops it.
        writer.print(mLinkAttribute);
      }

      if (isEnabled) {
        // --------------------------------------------------
        // write the image attribute
        // --------------------------------------------------
        if (mImageAttribute != null) {
          writer.print("<img ");
          writer.print(" src=\"" + mImageAttribute + "\" ");

          if (mTitleAttribute != null) {
            writer.print(" alt=\"" + mTitleAttribute + "\" ");
          }

          writer.println("/>");
        }
        // --------------------------------------------------------
        // write the disabled image attribute
        // --------------------------------------------------------

      }
      else {

        // The disabled image is written without an alt attribute.
        if (mDisabledImageAttribute != null) {
          writer.print("<img ");
          writer.print(" src=\"" + mDisabledImageAttribute + "\" ");
          writer.println("/>");
        }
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
