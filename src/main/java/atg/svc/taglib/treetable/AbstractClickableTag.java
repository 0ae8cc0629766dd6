/*
 * Holds the attributes of a button tag (its looks in each state, its images, title and link) and
 * ties the tag to the control bar it sits in. Subclasses call initializeAncestorTags before
 * relying on getControlBar, which returns null until then, and the bar found stays cached until
 * resetState clears it.
 */
package atg.svc.taglib.treetable;

import atg.svc.taglib.treetable.exception.TagNestingException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Base of the buttons: their styles, images, title and link markup, and the control bar they
 * act in.
 */
public abstract class AbstractClickableTag
  extends TagSupport
{
  private static final long serialVersionUID = 1L;

  /**
   * Message of the TagNestingException thrown when a button has no ControlBar ancestor.
   */
  public static final String KEY_CLICKABLE_TAG_NESTING_EXCEPTION = "The button tag must be nested within the control bar tag.";

  // tag attributes
  protected String mStyleAttribute = null;
  protected String mStyleDownAttribute = null;
  protected String mStyleHoverAttribute = null;
  protected String mStyleDisabledAttribute = null;
  protected String mImageAttribute = null;
  protected String mDisabledImageAttribute = null;
  protected String mTitleAttribute = null;
  protected String mLinkAttribute = null;
  /**
   * Where the link markup goes beside the image: "before" or "after".
   */
  protected String mLinkPositionAttribute = "after";

  /**
   * The enclosing control bar.
   */
  ControlBar mControlBar = null;

  public void setStyle(String pStyle)
  {
    mStyleAttribute = pStyle;
  }

  public String getStyle()
  {
    return mStyleAttribute;
  }

  public void setStyleDown(String pStyleDown)
  {
    mStyleDownAttribute = pStyleDown;
  }

  public String getStyleDown()
  {
    return mStyleDownAttribute;
  }

  public void setStyleHover(String pStyleHover)
  {
    mStyleHoverAttribute = pStyleHover;
  }

  public String getStyleHover()
  {
    return mStyleHoverAttribute;
  }

  public void setStyleDisabled(String pStyleDisabled)
  {
    mStyleDisabledAttribute = pStyleDisabled;
  }

  public String getStyleDisabled()
  {
    return mStyleDisabledAttribute;
  }

  public void setImage(String pImage)
  {
    mImageAttribute = pImage;
  }

  public String getImage()
  {
    return mImageAttribute;
  }

  public void setDisabledImage(String pDisabledImage)
  {
    mDisabledImageAttribute = pDisabledImage;
  }

  public String getDisabledImage()
  {
    return mDisabledImageAttribute;
  }

  public void setTitle(String pTitle)
  {
    mTitleAttribute = pTitle;
  }

  public String getTitle()
  {
    return mTitleAttribute;
  }

  public void setLink(String pLink)
  {
    mLinkAttribute = pLink;
  }

  public String getLink()
  {
    return mLinkAttribute;
  }

  public void setLinkPosition(String pLinkPosition)
  {
    mLinkPositionAttribute = pLinkPosition;
  }

  public String getLinkPosition()
  {
    return mLinkPositionAttribute;
  }

  /**
   * Null until initializeAncestorTags has run, and null again after resetState.
   */
  public ControlBar getControlBar()
  {
    return mControlBar;
  }

  /**
   * Finds the enclosing control bar.
   * @exception TagNestingException if there is none
   */
  protected void initializeAncestorTags()
    throws JspTagException
  {
    // The lookup runs only while nothing is cached, so later calls skip the walk up the parent
    // chain.
    if (mControlBar == null)
    {
      // findAncestorWithClass climbs the enclosing tags and returns the nearest one that is a
      // ControlBar or a subclass of it, or null when there is none.
      mControlBar = (ControlBar)TagSupport.findAncestorWithClass(this, ControlBar.class);

      // A button outside any control bar fails here, at the first call, instead of later on a null
      // bar.
      if (mControlBar == null)
        throw new TagNestingException(KEY_CLICKABLE_TAG_NESTING_EXCEPTION);
    }
  }

  void resetState()
  {
    // Dropping the cached bar makes the next initializeAncestorTags look again, so a reused
    // handler does not keep the bar from its previous use.
    mControlBar = null;
  }
}
