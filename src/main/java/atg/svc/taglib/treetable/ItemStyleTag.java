package atg.svc.taglib.treetable;

import atg.svc.taglib.treetable.exception.TagNestingException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Registers an item style name with the enclosing TreeTable tag. It writes no output and has no
 * body.
 */
public class ItemStyleTag
  extends TagSupport
{
  public static String CLASS_VERSION = "$Id: //application/service/version/11.2/framework/UI/src/taglibs/svc-uiTaglib/classes/atg/svc/taglib/treetable/ItemStyleTag.java#3 $$Change: 1174351 $";

  public static final String KEY_ITEM_STYLE_TAG_NESTING_EXCEPTION = "The item style tag must be nested within the tree table tag before the first body tag.";

  // referenced tags
  TreeTable mTreeTable = null;

  // tag attributes
  protected String mStyleNameAttribute = null;

  /**
   * Implements javax.servlet.jsp.tagext.Tag#doStartTag.
   * @return an integer value of 0 to tell the container to not evaluate the body of the tag
   */
  public int doStartTag()
    throws JspTagException
  {
    // Because the reference is cleared here, the ancestor lookup and the style registration below
    // happen on every start tag.
    resetState ();
    initializeAncestorTags ();

    // don't eval the body of this tag since there is none
    return Tag.SKIP_BODY;
  }

  /**
   * Set the name of the style to apply to items.
   * @param pStyleName a String value
   */
  public void setStyleName (String pStyleName)
  {
    mStyleNameAttribute = pStyleName;
  }

  /**
   * Get the name of the style to apply to items.
   * @return a String value
   */
  public String getStyleName ()
  {
    return mStyleNameAttribute;
  }

  /**
   * Initialize ancestor tag references.
   * @exception JspTagException if an error occurs
   */
  void initializeAncestorTags ()
    throws JspTagException
  {
    // find the enclosing TreeTable tag
    if (mTreeTable == null)
    {
      // The style is added only after the ancestor is found, and a null style name adds nothing.
      mTreeTable =
        (TreeTable)TagSupport.findAncestorWithClass (this, TreeTable.class);

      if (mTreeTable == null)
      {
        TagNestingException nestingException = new TagNestingException(KEY_ITEM_STYLE_TAG_NESTING_EXCEPTION);
        throw nestingException;
      }

      // add the style name to the enclosing tree table
      if (mStyleNameAttribute != null)
        mTreeTable.getItemStyles ().add (mStyleNameAttribute);
    }
  }

  /**
   * Reset the internal state of this tag.
   */
  void resetState ()
  {
    mTreeTable = null;
  }
}
