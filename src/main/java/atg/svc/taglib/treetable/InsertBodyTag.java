package atg.svc.taglib.treetable;

import atg.svc.taglib.treetable.exception.TagNestingException;
import atg.svc.ui.treetable.ExpandState;
import atg.svc.ui.treetable.ExpressionLanguageDefinition;
import atg.svc.ui.treetable.NavigateState;
import atg.svc.ui.treetable.StateContainer;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Body tag of a tree table. It must sit inside an InsertTreeTable tag and may sit inside another
 * InsertBody, giving one expression definition per nesting level.
 */
@SuppressWarnings("serial")
public class InsertBodyTag
  extends TagSupport
  implements InsertBody
{
  public static String CLASS_VERSION = "$Id: //application/service/version/11.2/framework/UI/src/taglibs/svc-uiTaglib/classes/atg/svc/taglib/treetable/InsertBodyTag.java#3 $$Change: 1174351 $";

  public static final String KEY_INSERT_BODY_TAG_NESTING_EXCEPTION = "The insertBody tag must be nested within the insertTreeTable tag or another insertBody tag.";

  // references
  InsertBody mParentInsertBody = null;
  InsertTreeTable mInsertTreeTable = null;
  ExpressionLanguageDefinition mExpressionLanguageDefinition = null;

  // tag attributes
  protected String mChildItemsAttribute = null;
  protected boolean mIsExpandingAttribute = false;
  protected boolean mIsNavigatingAttribute = false;
  protected String mItemKeyAttribute = null;
  protected String mItemNameAttribute = null;
  protected String mItemsAttribute = null;
  protected String mVarItemAttribute = null;
  protected int mVisibleLevelsAttribute = 0;

  /**
   * Implements javax.servlet.jsp.tagext.Tag#doStartTag.
   * @return an integer value of 1 to tell the container the body of the tag should be evaluated
   */
  public int doStartTag()
    throws JspTagException
  {
    // Clears references left from an earlier use of this handler, since JSP containers may pool
    // and reuse tag instances; without it the null checks in initializeAncestorTags would keep
    // stale ancestors.
    resetState ();
    // Ancestors must be found before initializeState, which reads mInsertTreeTable and
    // mParentInsertBody.
    initializeAncestorTags ();
    initializeState ();

    // The body is written straight to the page without buffering.
    return Tag.EVAL_BODY_INCLUDE;
  }

  /**
   * Implements javax.servlet.jsp.tagext.Tag#doEndTag.
   * @return an integer value of 6 to tell the container just continue with the normal flow of the page
   */
  public int doEndTag()
    throws JspTagException
  {
    return Tag.EVAL_PAGE;
  }

  /**
   * Set the child items expression language expression attribute.
   * @param pChildItems a ExpressionLanguage value
   */
  public void setChildItems (String pChildItems)
  {
    mChildItemsAttribute = pChildItems;
  }

  /**
   * Get the child items expression language expression attribute.
   * @return a ExpressionLanguage value
   */
  public String getChildItems ()
  {
    return mChildItemsAttribute;
  }

  /**
   * Get the expression language definition.
   * @return a ExpressionLanguageDefinition object
   */
  public ExpressionLanguageDefinition getExpressionLanguageDefinition ()
  {
    return mExpressionLanguageDefinition;
  }

  /**
   * Set whether or not the body is accessed as the result of an
   * expand event.
   * @param pIsExpanding a boolean value
   */
  public void setIsExpanding (boolean pIsExpanding)
  {
    mIsExpandingAttribute = pIsExpanding;
  }

  /**
   * Get whether or not the body is accessed as the result of an
   * expand event.
   * @return a boolean value
   */
  public boolean getIsExpanding ()
  {
    return mIsExpandingAttribute;
  }

  /**
   * Set whether or not the body is accessed as the result of an
   * navigate event.
   * @param pIsNavigating a boolean value
   */
  public void setIsNavigating (boolean pIsNavigating)
  {
    mIsNavigatingAttribute = pIsNavigating;
  }

  /**
   * Get whether or not the body is accessed as the result of an
   * navigate event.
   * @return a boolean value
   */
  public boolean getIsNavigating ()
  {
    return mIsNavigatingAttribute;
  }

  /**
   * Set the item key expression language expression attribute.
   * @param pItemKey a ExpressionLanguage value
   */
  public void setItemKey (String pItemKey)
  {
    mItemKeyAttribute = pItemKey;
  }

  /**
   * Get the item key expression language expression attribute.
   * @return a ExpressionLanguage value
   */
  public String getItemKey ()
  {
    return mItemKeyAttribute;
  }

  /**
   * Set the item name expression language expression attribute.
   * @param pItemName a ExpressionLanguage value
   */
  public void setItemName (String pItemName)
  {
    mItemNameAttribute = pItemName;
  }

  /**
   * Get the item name expression language expression attribute.
   * @return a ExpressionLanguage value
   */
  public String getItemName ()
  {
    return mItemNameAttribute;
  }

  /**
   * Set the data items expression language expression attribute.
   * @param pItems a ExpressionLanguage value
   */
  public void setItems (String pItems)
  {
    mItemsAttribute = pItems;
  }

  /**
   * Get the data items expression language expression attribute.
   * @return a ExpressionLanguage value
   */
  public String getItems ()
  {
    return mItemsAttribute;
  }

  /**
   * Set the variable data item attribute name expression language expression attribute.
   * @param pVarItem a ExpressionLanguage value
   */
  public void setVarItem (String pVarItem)
  {
    mVarItemAttribute = pVarItem;
  }

  /**
   * Get the variable data item attribute name expression language expression attribute.
   * @return a ExpressionLanguage value
   */
  public String getVarItem ()
  {
    return mVarItemAttribute;
  }

  /**
   * Set the number of visible levels for the tree.
   * @param pVisibleLevels an int value
   */
  public void setVisibleLevels (int pVisibleLevels)
  {
    mVisibleLevelsAttribute = pVisibleLevels;
  }

  /**
   * Get the number of visible levels for the tree.
   * @return an int value
   */
  public int getVisibleLevels ()
  {
    return mVisibleLevelsAttribute;
  }

  /**
   * Initialize ancestor tag references.
   * @exception JspTagException if an error occurs
   */
  void initializeAncestorTags ()
    throws JspTagException
  {
    // find the insertTreeTable tag
    if (mInsertTreeTable == null)
    {
      // The lookup matches any enclosing tag that implements the interface, not just one concrete
      // class. The parent body lookup below may return null, which marks this tag as the top-level
      // body.
      mInsertTreeTable =
        (InsertTreeTable)TagSupport.findAncestorWithClass (this, InsertTreeTable.class);

      if (mInsertTreeTable == null)
      {
        TagNestingException nestingException = new TagNestingException(KEY_INSERT_BODY_TAG_NESTING_EXCEPTION);
        throw nestingException;
      }
    }

    // find the insertBody tag
    if (mParentInsertBody == null)
      mParentInsertBody = (InsertBody)TagSupport.findAncestorWithClass (this, InsertBody.class);
  }

  /**
   * Initialize the state maintained by this tag and its ancestors.
   * @exception JspTagException if an error occurs
   */
  void initializeState ()
    throws JspTagException
  {
    // get the state container
    StateContainer state = mInsertTreeTable.getStateContainer ();

    // create the expression language definition and add it as a child
    // of its parent if it does not yet exist
    if (mParentInsertBody != null)
    {
      // get the parent expression language definition
      ExpressionLanguageDefinition parentELDefinition = mParentInsertBody.getExpressionLanguageDefinition ();

      // If the parent has no definition, this tag's definition stays null after resetState, and
      // bodies nested below it also get null.
      if (parentELDefinition != null)
      {
        // if a child expression definition does not exist
        // for the parent yet, then read in the values from
        // this tags attributes and use it to set the ELDefinition
        // on the parent insertBody tag.
        mExpressionLanguageDefinition = parentELDefinition.getChildELDefinition ();
        // The first render builds the definition from this tag's attributes. Later renders reuse
        // the one already on the parent, so changed attributes on this tag no longer take effect.
        if (mExpressionLanguageDefinition == null)
        {
          mExpressionLanguageDefinition = new ExpressionLanguageDefinition ();
          mExpressionLanguageDefinition.setChildItemsExpression (mChildItemsAttribute);
          mExpressionLanguageDefinition.setItemAttributeName (mVarItemAttribute);
          mExpressionLanguageDefinition.setItemsExpression (mItemsAttribute);
          mExpressionLanguageDefinition.setKeyExpression (mItemKeyAttribute);
          mExpressionLanguageDefinition.setNameExpression (mItemNameAttribute);

          // Links the new definition under the parent's, so the chain of definitions mirrors the
          // nesting of body tags.
          parentELDefinition.setChildELDefinition (mExpressionLanguageDefinition);
        }
      }
    }
    // create the expression language definition and save it on the
    // state container it it does not exist yet
    else if (mInsertTreeTable != null && state != null)
    {
      // if a child expression definition does not exist
      // on the state container yet, then read in the values from
      // this tags attributes and use it to set the ELDefinition
      // on the parent insertTreeTable tag.
      mExpressionLanguageDefinition = state.getExpressionLanguageDefinition ();
      // As at the nested level, the top-level definition is created once and then reused from the
      // state container.
      if (mExpressionLanguageDefinition == null)
      {
        mExpressionLanguageDefinition = new ExpressionLanguageDefinition ();
        mExpressionLanguageDefinition.setChildItemsExpression (mChildItemsAttribute);
        mExpressionLanguageDefinition.setItemAttributeName (mVarItemAttribute);
        mExpressionLanguageDefinition.setItemsExpression (mItemsAttribute);
        mExpressionLanguageDefinition.setKeyExpression (mItemKeyAttribute);
        mExpressionLanguageDefinition.setNameExpression (mItemNameAttribute);

        state.setExpressionLanguageDefinition (mExpressionLanguageDefinition);
      }
    }

    // With no state container, no expand or navigate state is set up.
    if (state != null)
    {
      // if body is being rendered in response to an expand event
      // then create the expand state
      if (mIsExpandingAttribute)
      {
        // Expanding takes priority: if both isExpanding and isNavigating are true, only the expand
        // state is handled.
        ExpandState expandState = state.getExpandState ();
        if (expandState == null)
        {
          expandState = new ExpandState ();
          state.setExpandState (expandState);
        }
      }
      // if body is being rendered in response to navigate event
      // then create the navigate state
      else if (mIsNavigatingAttribute)
      {
        // The levels are written on every navigate render, even when the navigate state already
        // existed. An unset visibleLevels passes 0.
        NavigateState navigateState = state.getNavigateState ();
        if (navigateState == null)
        {
          navigateState = new NavigateState ();
          state.setNavigateState (navigateState);
        }

        // set the number of visible levels on the navigate state
        // so that it will be used on the next render
        navigateState.setLevels (mVisibleLevelsAttribute);
      }
    }
  }

  /**
   * Reset the internal state of this tag.
   */
  void resetState ()
  {
    // Only ancestor references and the definition are cleared. Attribute fields keep whatever the
    // container last set through the setters.
    mParentInsertBody = null;
    mExpressionLanguageDefinition = null;
    mInsertTreeTable = null;
  }
}
