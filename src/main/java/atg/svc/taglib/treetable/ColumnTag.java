package atg.svc.taglib.treetable;

import atg.svc.taglib.treetable.exception.TagNestingException;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * ColumnTag.
 */


public class ColumnTag extends AbstractSortableTag implements Column
{
    //-------------------------------------
    // Constants
    
    private static final long serialVersionUID = 2288112646335188573L;

    public final static String CLASS_VERSION = "$Id: //application/service/version/11.2/framework/UI/src/taglibs/svc-uiTaglib/classes/atg/svc/taglib/treetable/ColumnTag.java#3 $$Change: 1174351 $";

    /**
     * The default on click method being called.
     */
    public final static String EVENT_ONCLICK = "TreeTableTransact('sort', this.id);";

    /**
     * Message of the exception thrown when a column tag is not nested within the head tag.
     */
    public static final String KEY_COLUMN_TAG_NESTING_EXCEPTION = "The column tag must be nested within the head tag.";

    /**
     * The type name of this element.
     */
    public static final String TYPE = "column";

    //-------------------------------------
    // Variables
    
    /**
     * A pointer to the head tag in order to avoid repeated lookups.
     */
    Head mHead = null;

    //-------------------------------------
    // Properties from TLD

    /**
     * The boolean indicating if the column is sortable.
     */
    protected boolean mIsSortableAttribute = false;

    /**
     * The key to use when sorting a tree data model.
     */
    protected String mKeyAttribute = null;

    /**
     * The JavaScript method to be invoked when the checkbox is check.
     */
    protected String mOnCheckAttribute = null;

    /**
     * The JavaScript method to be invoked when the column is clicked.
     */
    protected String mOnSortAttribute = null;

    /**
     * The percent width (as a string) of the column.
     */
    protected String mPercentWidthAttribute = null;

    protected String mStyleAttribute = null;
    protected String mStyleDownAttribute = null;
    protected String mStyleHoverAttribute = null;
    protected String mStyleSortedAttribute = null;
    protected String mTitleAttribute = null;

    //-------------------------------------
    // Constructors

    public ColumnTag()
    {
        super();
    }

    //-------------------------------------
    // Methods from javax.servlet.jsp.tagext.TagSupport

    @Override
    public int doStartTag()
        throws JspTagException
    {
        // Declare variables.
        int bodyTagState = SKIP_BODY;
		
        // Initialize state and ancestor tags to ensure necessary information is available.
        resetState();
        initializeAncestorTags();
        // Must follow initializeAncestorTags, which sets mHead. The state container is reached
        // through the head's tree table.
        super.initializeState(mHead.getTreeTable().getStateContainer());
    
        // Only render the structure if we want always to show the header or we have items in view.
        if (mHead.getAlwaysShowHeader() || mHead.getTreeTable().getView().getHasItems()) {
            
            // Render the starting tag.
            renderStartTag();
            
            bodyTagState = EVAL_BODY_INCLUDE;
        }
                
        // SKIP_BODY when the header is hidden, that is, neither always shown nor any items in the
        // view. In that case nothing of the column is written.
        return bodyTagState;
    }

    @Override
    public int doEndTag()
        throws JspTagException
    {
        // Repeats the test from doStartTag so the closing tags match the opening ones. If the
        // view's item state changed between start and end, the markup would be unbalanced.
        if (mHead.getAlwaysShowHeader() || mHead.getTreeTable().getView().getHasItems()) {
        	
            // Render the ending tag.
            renderEndTag();        	
        }
        
        return EVAL_PAGE;
    }

    //-------------------------------------
    // Methods from atg.svc.taglib.treetable.Column

    @Override
    public Head getHead() {
        return mHead;
    }

    //-------------------------------------
    // Methods from atg.svc.taglib.treetable.ColumnTag

    /**
     * @param pIsSortable The indicator of whether the column can be sorted or not.
     */
    public void setIsSortable(boolean pIsSortable)
    {
        mIsSortableAttribute = pIsSortable;
    }

    /**
     * @return mIsSortableAttribute
     */
    public boolean getIsSortable()
    {
        return mIsSortableAttribute;
    }

    /**
     * @param pKey The sort field associated with the column 
     */
    public void setKey(String pKey)
    {
        mKeyAttribute = pKey;
    }

    /**
     * @return mKeyAttribute
     */
    public String getKey()
    {
        return mKeyAttribute;
    }
    
    /**
     * @param pOnCheck The JavaScript method to be invoked when the checkbox is check.
     */
    public void setOnCheck(String pOnCheck)
    {
        mOnCheckAttribute = pOnCheck;
    }

    /**
     * @return mOnCheckAttribute
     */
    public String getOnCheck()
    {
        return mOnCheckAttribute;
    }

    /**
     * @param pOnSort The JavaScript method to be invoked when the column is clicked.
     */
    public void setOnSort(String pOnSort)
    {
        mOnSortAttribute = pOnSort;
    }

    /**
     * @return mOnSortAttribute
     */
    public String getOnSort()
    {
        return mOnSortAttribute;
    }

    /**
     * @param pPercentWidth The width (as a percent) of the column.
     */
    public void setPercentWidth(String pPercentWidth)
    {
        mPercentWidthAttribute = pPercentWidth;
    }

    /**
     * @return mPercentWidthAttribute
     */
    public String getPercentWidth()
    {
        return mPercentWidthAttribute;
    }

    /**
     * @param pStyle The style attribute to use inside the column header tag.
     */
    public void setStyle(String pStyle)
    {
        mStyleAttribute = pStyle;
    }

    /**
     * @return mStyleAttribute
     */
    public String getStyle()
    {
        return mStyleAttribute;
    }
    
    /**
     * @param pStyleDown The style to use on mouse click.
     */
    public void setStyleDown(String pStyleDown)
    {
        mStyleDownAttribute = pStyleDown;
    }

    /**
     * @return mStyleDownAttribute
     */
    public String getStyleDown()
    {
        return mStyleDownAttribute;
    }

    /**
     * @param pStyleHover The style to use on mouse over.
     */
    public void setStyleHover(String pStyleHover)
    {
        mStyleHoverAttribute = pStyleHover;
    }

    /**
     * @return mStyleHoverAttribute
     */
    public String getStyleHover()
    {
        return mStyleHoverAttribute;
    }

    /**
     * @param pStyleSorted The style to use when the column is sorted.
     */
    public void setStyleSorted(String pStyleSorted)
    {
        mStyleSortedAttribute = pStyleSorted;
    }

    /**
     * @return mStyleSortedAttribute
     */
    public String getStyleSorted()
    {
        return mStyleSortedAttribute;
    }

    /**
     * @param pTitle The title to use when mousing over a column.
     */
    public void setTitle(String pTitle)
    {
        mTitleAttribute = pTitle;
    }

    /**
     * @return mTitleAttribute
     */
    public String getTitle()
    {
        return mTitleAttribute;
    }

    //-------------------------------------
    // Methods

    /**
     * Initializes mHead variable to avoid repeated calls to find the same parent
     * class instance.
     * @throws JspTagException 
     */
    void initializeAncestorTags()
        throws JspTagException
    {
        if (mHead == null) {
            
            mHead = (Head)TagSupport.findAncestorWithClass(this, Head.class);            
            if (mHead == null) {
                TagNestingException nestingException = new TagNestingException(KEY_COLUMN_TAG_NESTING_EXCEPTION);
                throw nestingException;
            }
        }
        
        // Cache the percent width so we can properly initialize item fields.
        if (mKeyAttribute != null) {
            // Runs on every start, even when the column is not rendered, so item fields can look
            // up the width by key. Columns without a key are not registered, and a column without
            // a width stores null under its key.
            mHead.getTreeTable().getColumnPercentWidths().put(mKeyAttribute, mPercentWidthAttribute);
        }
    }
    
    /**
     * Renders the closing HTML tag for the current column.
     * @throws JspTagException 
     */
    void renderEndTag()
        throws JspTagException
    {
        try {

            // Retrieve page attributes.
            JspWriter writer = pageContext.getOut();        	
            
            // Write out the closing DIV tag.
            writer.println("</div>");
    
            // Write out the closing TH tag.
            writer.println("</th>");
        } catch (IOException ex) {
        	throw new JspTagException(ex);
        }
    }

    /**
     * Renders the starting HTML tag for the current column.
     */
    void renderStartTag()
        throws JspTagException
    {
        try {

            // Retrieve page attributes.
            JspWriter writer = pageContext.getOut();        	
            
            // Determine formatting based on sorting.
            boolean isSorted = getIsSorted(mHead.getTreeTable().getStateContainer());
    
            // Write out the starting TH tag.
            writer.print("<th ");
            // The ID comes from the inherited generateId, built from the tree table ID.
            writer.print(" id=\"" + generateId(mHead.getTreeTable().getTreeTableId()) + "\" ");
            
            if (mIsSortableAttribute) {
                
                // Sortable columns switch class on mouse events. onmouseout restores the sorted or
                // plain style chosen here, so hover and press styles do not stick.
                if (isSorted) {
                	
                    if (mStyleSortedAttribute != null) {                    		
                        writer.print(" class=\"" + mStyleSortedAttribute + "\" ");                    	
                        writer.print(" onmouseout=\"this.className='" + mStyleSortedAttribute + "';\" ");
                    }
                    
                } else {
                	
                    if (mStyleAttribute != null) {
                        writer.print(" class=\"" + mStyleAttribute + "\" ");
                        writer.print(" onmouseout=\"this.className='" + mStyleAttribute + "';\" ");
                    }
                    
                }
                
                // Down and hover styles apply only to sortable columns.
                if (mStyleDownAttribute != null) {
                	writer.print(" onmousedown=\"this.className='" + mStyleDownAttribute + "';\" ");
                }
                if (mStyleHoverAttribute != null) {
                	writer.print(" onmouseover=\"this.className='" + mStyleHoverAttribute + "';\" ");
                	writer.print(" onmouseup=\"this.className='" + mStyleHoverAttribute + "';\" ");
                }
                
                // Write out the cursor style.
                writer.print(" style=\"cursor:pointer;");

                // Write out the width (if specified).
                if (mPercentWidthAttribute != null) {
                	// The width is written verbatim, so it must carry its own unit, e.g. "25%".
                	writer.print("width:" + mPercentWidthAttribute + ";");
                }
                
                writer.print("\" ");
    
                // Write out the onclick event.
                writer.print(" onclick=\"" + EVENT_ONCLICK);
                // The built-in sort handler runs first, and the optional onSort handler follows it
                // in the same onclick.
                if (mOnSortAttribute != null) {
                    writer.print("TreeTableTransactEventHandler('" + mOnSortAttribute + "', 'sort', this.id);");
                }
                writer.print("\" ");
                
            } else {
            	
                // Non-sortable columns get no mouse handlers and no onclick, only the plain style
                // and a default cursor.
                if (mStyleAttribute != null) {
                	writer.print(" class=\"" + mStyleAttribute + "\" ");
                }
                writer.print(" style=\"cursor:default;");
    
                // Write out the width (if specified).
                if (mPercentWidthAttribute != null) {
                	writer.print("width:" + mPercentWidthAttribute + ";");
                }
                
                writer.print("\" ");
                
            }
    
            // Write out the title (if specified).
            if (mTitleAttribute != null) {
            	writer.print(" title=\"" + mTitleAttribute + "\" ");
            }
    
            // Write out the starting NOWRAP tag.
            writer.print(" nowrap=\"true\" ");
    
            // Write out the closing tag.
            writer.println(">");
    
            // Write out the starting DIV tag.
            writer.print("<div ");
            // The inner div clips header content to the column width. renderEndTag closes it
            // before the th.
            writer.print(" style=\"overflow:hidden;width:100%;\" ");
            writer.print(">");
            
        } catch (IOException ex) {
        	throw new JspTagException(ex);
        }
    }

    /**
     * Resets column state in preparation for each start of the tag.
     */
    @Override
    protected void resetState() {
        // The superclass reset runs first so inherited state is cleared too. Clearing the cached
        // head then forces a fresh lookup on the next start.
        super.resetState();
        mHead = null;
    }
}
