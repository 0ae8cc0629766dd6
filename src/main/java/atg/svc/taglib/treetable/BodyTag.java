package atg.svc.taglib.treetable;

import atg.svc.taglib.treetable.exception.TagNestingException;
import atg.svc.ui.treetable.ExpressionLanguageDefinition;
import atg.svc.ui.treetable.View;
import atg.web.taglib.ui.partialpagerenderer.OutputBase;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Body.
 * 
 * @notes This class renders the DIV that wraps the items of the tree table and iterates over
 *        the items, distributing them across the columns of a grid-based view.
 * 
 *        A body nested within another body does not iterate itself; it resolves its item
 *        from the outermost body.
 */


public class BodyTag extends TagSupport implements Body
{
    //-------------------------------------
    // Constants
    //-------------------------------------

    private static final long serialVersionUID = -2095459052373357570L;

    public final static String CLASS_VERSION = "$Id: //application/service/version/11.2/framework/UI/src/taglibs/svc-uiTaglib/classes/atg/svc/taglib/treetable/BodyTag.java#3 $$Change: 1174351 $";

    /**
     * The suffix added to the tree table ID to create the ID of the partial page rendering
     * element wrapping the Body.
     */
    public static final String BODY_DIV_ID_SUFFIX = "BodyDiv";
    
    /**
     * The suffix added to the tree table ID to create the ID used when representing the Body in
     * the rendered HTML.
     */
    public static final String BODY_ID_SUFFIX = "BodyTag";
    
    /**
     * Message of the exception thrown when a body tag is not nested within the treeTable tag or another body tag.
     */
    public static final String KEY_BODY_TAG_NESTING_EXCEPTION = "The body tag must be nested within the treeTable tag or another body tag.";

    //-------------------------------------
    // Properties from TLD
    
    protected String mChildItemsAttribute = null;
    protected String mItemsAttribute = null;
    protected String mNoItemsUrlAttribute = null;
    protected String mScopeAttribute = "page";
    protected String mVarItemAttribute = null;
    protected String mVarNodeAttribute = null;
    
    //-------------------------------------
    // Variables

    /**
     * A "pointer" to the parent body (if nested).
     */
    Body mParentBody = null;
    
    /**
     * The expression language specific implementation retrieved from the parent treeTable
     */
    ExpressionLanguageDefinition mExpressionLanguageDefinition = null;

    /**
     * The number of items iterated over so far by this body.
     */
    int mItemIndex = 0;

    /**
     * The item object currently being iterated over via the doStartTag()
     * and doAfterBody() methods.
     */
    Object mItem = null;
    
    /**
     * A "pointer" to the first-level table (to reduce repeated finds of the same ancestor).
     */
    TreeTable mTreeTable = null;

    /**
     * A container for the iterators (per column) when rendering the items in a grid-based view.
     */
    Vector<Iterator> mItemsIterators = new Vector<Iterator>();
    
    //-------------------------------------
    // Constructors

    public BodyTag()
    {
        super();
    }

    //-------------------------------------
    // Methods from javax.servlet.jsp.tagext.TagSupport

    @Override
    public int doStartTag()
        throws JspTagException
    {
        // Initialize state and ancestor tags to ensure necessary information is available.
        resetState();
        // Runs after resetState, which clears the cached tree table and parent body, so both are
        // looked up again on every start. A reused handler would otherwise keep the ancestors of
        // its previous placement.
        initializeAncestorTags();
        mExpressionLanguageDefinition = mTreeTable.getStateContainer().getExpressionLanguageDefinition();

        // Determine the item and id to operate on.
        if (isNested()) {
            // A nested body never iterates. It shows whatever item the outermost body currently
            // holds, so its item changes once per outer pass.
            mItem = findItem();
        } else {
            
            // With an empty operation no item is loaded here, so the first body pass runs without
            // an item and mItemIndex stays 0. doAfterBody may still load items afterwards.
            if (!getOperation().equals("")) {
                mItem = getNextItem();
                // mItemIndex counts the items loaded, so after the first item it is 1 and the
                // current item's column is (mItemIndex - 1) % columns.
                mItemIndex++;
            }
            
            // Render the starting tag.
            renderStartTag();            
        }

        // Expose the current item in the configured scope.
        if (mItem != null && mVarItemAttribute != null) {
            getTreeTable().setAttribute(mScopeAttribute, mVarItemAttribute, mItem);
        }
        
        // Provides status of loop to client
        if (mItem != null && m_varStatusAttribute != null) {
            // isLast asks whether the column due for the next item still has one, not whether any
            // column does. The check may create that column's iterator but does not advance it.
            getTreeTable().setAttribute(mScopeAttribute, 
                                        m_varStatusAttribute,
                                        new BodyLoopStatus(mItemIndex, 
                                                           mItem,
                                                           !this.getHasNextItem()));
        }

        // The body is evaluated at least once, even when no item was loaded.
        return EVAL_BODY_INCLUDE;
    }

    @Override
    public int doEndTag()
        throws JspTagException
    {
        // Only the outermost body wrote the opening tags in doStartTag, so only it closes them.
        if (!isNested()) {
            // Render the ending tag.
            renderEndTag();
        }
        
        return Tag.EVAL_PAGE;
    }

    /**
     * Advances to the next item of the current column, if any, and exposes it in the
     * configured scope.
     * 
     * @return EVAL_BODY_AGAIN if another item was loaded, otherwise SKIP_BODY
     * 
     * @exception JspTagException If the scoped attributes cannot be set.
     */
    public int doAfterBody()
        throws JspTagException
    {
        // Items are taken round-robin. With 3 columns the loads come from columns 0, 1, 2, 0, 1, 2
        // and so on. The loop stops as soon as the column whose turn it is runs dry, even if a
        // later column still holds items. Nested bodies always return SKIP_BODY.
        int bodyTagState = SKIP_BODY;

        // If we are already iterating over some items...
        if (!isNested() && getHasNextItem()) {

            // Increment the number of items iterated over.
            mItem = getNextItem();
            // Incremented after loading, which keeps mItemIndex equal to the number of items
            // loaded.
            mItemIndex++;
            
            // Expose the current item in the configured scope.
            if (mItem != null && mVarItemAttribute != null) {
                getTreeTable().setAttribute(mScopeAttribute, mVarItemAttribute, mItem);
            }
            
            // Provides status of loop to client
            if (mItem != null && m_varStatusAttribute != null) {
                getTreeTable().setAttribute(mScopeAttribute, 
                                            m_varStatusAttribute,
                                            new BodyLoopStatus(mItemIndex, 
                                                               mItem,
                                                               !this.getHasNextItem()));
            }
            
            bodyTagState = EVAL_BODY_AGAIN;            
        }

        return bodyTagState;
    }        
    
    //-------------------------------------
    // Methods from atg.svc.taglib.treetable.Body

    /**
     * Returns the item for this body, if one exists. If there is no item associated,
     * then the item is resolved from the parent body.
     * 
     * @return Object associated with this body, or item of the parent body.
     */
    @Override
    public Object findItem() {
        // Only the outermost body has no parent. Its mItem is the answer for every body nested
        // under it, however deep.
        if(mParentBody == null) {
            return mItem;
        }

        return mParentBody.findItem();
    }
    
    /**
     * @param pChildItems The collection of items within each item.
     */
    public void setChildItems(String pChildItems)
    {
        mChildItemsAttribute = pChildItems;
    }

    /**
     * @return mChildItemsAttribute
     */
    public String getChildItems()
    {
        return mChildItemsAttribute;
    }

    /**
     * Discovers the depth of nesting for this body tag.
     * 
     * @return The depth of body nesting between this tag and the top level instance.
     */
    @Override
    public int getDepth() {
        int depth = 0;
        
        // Counts every enclosing Body, so the outermost body reports 0 and one directly inside it
        // reports 1. Each ancestor is cast to Tag, so every Body implementation must also be a
        // Tag.
        Body currentBody = (Body)TagSupport.findAncestorWithClass(this, Body.class);
        while(currentBody != null) {
            depth++;
            currentBody = (Body)TagSupport.findAncestorWithClass((Tag)currentBody, Body.class);
        }
        
        return depth;
    }
    
    /**
     * @return The ExpressionLanguageDefinition associated with this component.
     */
    @Override
    public ExpressionLanguageDefinition getExpressionLanguageDefinition() {
        return mExpressionLanguageDefinition;
    }

    /**
     * @param pItems The collection of items to render within the tree table.
     */
    public void setItems(String pItems)
    {
        mItemsAttribute = pItems;
    }

    /**
     * @return mItemsAttribute
     */
    public String getItems()
    {
        return mItemsAttribute;
    }

    /**
     * @param pNoItemsUrl The URL of the page to be included when there are no items.
     */
    public void setNoItemsUrl(String pNoItemsUrl)
    {
        mNoItemsUrlAttribute = pNoItemsUrl;
    }

    /**
     * @return mNoItemsUrlAttribute
     */
    public String getNoItemsUrl()
    {
        return mNoItemsUrlAttribute;
    }
        
    /**
     * @return The current operation's identifier for the TreeTable.
     */
    @Override
    public String getOperation() {
        // Returns the empty string rather than null while the tree table is unresolved, and
        // callers compare with equals("").
        return mTreeTable != null ? mTreeTable.getOperation() : "";
    }

    /**
     * @param pScope The scope of the scoped variables.
     */
    public void setScope(String pScope)
    {
        mScopeAttribute = pScope;
    }

    /**
     * @return mScopeAttribute
     */
    @Override
    public String getScope()
    {
        return mScopeAttribute;
    }
        
    /**
     * @return The treeTable.
     */
    @Override
    public TreeTable getTreeTable() {
        return mTreeTable;
    }
        
    /**
     * @param pVarItem The name of the scoped variable the item loaded for the body is exposed as.  
     * 
     * For example: varItem="user"
     */
    public void setVarItem(String pVarItem)
    {
        mVarItemAttribute = pVarItem;
    }

    /**
     * @return mVarItemAttribute The name of the scoped variable holding the item loaded for the body.  
     */
    public String getVarItem()
    {
        return mVarItemAttribute;
    }

    /**
     * @param pVarNode The name of the scoped variable the node loaded for the body is exposed as.  
     */
    public void setVarNode(String pVarNode)
    {
        mVarNodeAttribute = pVarNode;
    }

    /**
     * @return mVarNodeAttribute The name of the scoped variable holding the node loaded for the body.  
     */
    @Override
    public String getVarNode()
    {
        return mVarNodeAttribute;
    }

    /**
     * @return The treeTable view.
     */
    @Override
    public View getView() {
        return mTreeTable != null ? mTreeTable.getView() : null;
    }

    //-------------------------------------
    // Methods

    /**
     * @return The ID of the partial page rendering element wrapping the body.
     */
    public static String generateElementId(String treeTableId) {
        // For a tree table ID "orders" this yields "ordersBodyDiv".
        return treeTableId + BODY_DIV_ID_SUFFIX;
    }
    
    /**
     * Splits 100 percent across the columns, giving the remainder to the leading columns.
     */
    @Override
    public int getColumnPercentWidth() {
        // Requires at least one column; zero columns throws ArithmeticException.
        int columns = getView().getState().getColumns();
        
        int percentWidth = 100 / columns;
        int remainder = 100 % columns;
        // mItemIndex has already been incremented past the current item, hence the minus one.
        int currentColumn = (mItemIndex - 1) % columns;
        
        // Example with 3 columns: 100 / 3 is 33 with remainder 1, so column 0 gets 34 and columns
        // 1 and 2 get 33, totalling 100. Before any item is loaded the column is -1, because Java
        // keeps the sign of the dividend, so the extra percent is added.
        if(remainder > currentColumn) {
            percentWidth++;
        }
        
        return percentWidth;
    }
    
    /**
     * @return true if the current item is rendered in the first column.
     */
    @Override
    public boolean getIsFirstColumn() {
        boolean isFirst = false;
        
        int columns = getView().getState().getColumns();
        int currentColumn = (mItemIndex - 1) % columns;
        
        isFirst = (currentColumn == 0);
        return isFirst;
    }
    
    /**
     * @return true if the current item is rendered in the last column.
     */
    @Override
    public boolean getIsLastColumn() {
        boolean isLast = false;
        
        int columns = getView().getState().getColumns();
        int currentColumn = (mItemIndex - 1) % columns;
        
        isLast = (currentColumn == (columns - 1));
        return isLast;
    }

    /**
     * Returns the column index for the next item, creating the iterator over that column's
     * items the first time the column is reached.
     * 
     * @return The column index for the next item.
     */    
    int getCurrentColumnIndex() {
        int columns = getView().getState().getColumns();
        
        // Unlike the width and first/last checks, this uses the index before incrementing, giving
        // the column the next item comes from.
        int currentColumn = mItemIndex % columns;
        // Columns are reached in order 0, 1, 2 and so on, so the vector grows by exactly one
        // iterator per newly reached column and its position equals the column index. Each
        // column's items are requested from the view only once per start.
        if(mItemsIterators.size() == currentColumn) {
            mItemsIterators.add(getView().getItemsByColumn(currentColumn).iterator());
        }
                
        return currentColumn;
    }

    /**
     * Returns true if the next item exists (for the current column)
     * 
     * @return true if the next item exists to be appended to the specified column.
     */
    boolean getHasNextItem() {
        boolean isNext = false;
        
        // Creating the iterator here is a side effect; hasNext does not consume an item.
        int columnIndex = getCurrentColumnIndex();
        Iterator iterator = mItemsIterators.get(columnIndex);
        
        if(iterator != null && iterator.hasNext()) {
            isNext = true;
        }
        
        return isNext;
    }
    
    /**
     * @return The next item object for the current column
     */
    Object getNextItem() {
        Object item = null;

        int columnIndex = getCurrentColumnIndex();
        Iterator iterator = mItemsIterators.get(columnIndex);
        
        if(iterator != null && iterator.hasNext()) {            
            // Returns null when the column is exhausted, and callers skip exposing a null item.
            item = iterator.next();
        }
        
        return item;
    }

    /**
     * Initializes mTreeTable variable to avoid repeated calls to find the same parent instance.
     * 
     * @throws JspTagException
     */
    void initializeAncestorTags()
        throws JspTagException
    {
        if (mTreeTable == null) {
            mTreeTable = (TreeTable)TagSupport.findAncestorWithClass(this, TreeTable.class);            
            // A body outside any treeTable tag fails here, before anything is written.
            if (mTreeTable == null) {
                TagNestingException nestingException = new TagNestingException(KEY_BODY_TAG_NESTING_EXCEPTION);
                throw nestingException;
            }
        }
        
        // mParentBody is the nearest enclosing Body. Null means this is the outermost body, and
        // isNested depends on it.
        if(mParentBody == null) {
            mParentBody = (Body)TagSupport.findAncestorWithClass(this, Body.class);
        }
    }

    /**
     * True if the body is nested within another body tag.
     */
    boolean isNested() {
        return (mParentBody != null);
    }
    
    
    /**
     * Renders the closing HTML tag for the item tree table body.
     */
    void renderEndTag()
        throws JspTagException
    {
        try {
            // Retrieve page attributes.
            JspWriter writer = pageContext.getOut();
    
            // Write out the closing DIV tag.
            writer.println("</div>");
            
            // Closed in reverse order of renderStartTag: the div first, then the partial page
            // rendering wrapper, which exists only when an operation is set.
            if (!getOperation().equals("")) {
                // Write out the closing PartialPageRenderer tag.
                OutputBase.writeEndTag(writer);        	
            }
        } catch (IOException ex) {
            throw new JspTagException(ex);
        }
    }

    /**
     * Renders the starting HTML tag for the item tree table body.
     */
    void renderStartTag()
        throws JspTagException
    {
        try {
            // Retrieve page attributes.
            JspWriter writer = pageContext.getOut();    
            
            // Calculate the ID of the treeTable.
            String treeTableId = mTreeTable.getTreeTableId();
    
            if (!getOperation().equals("")) {
                // Write out a PartialPageRenderer start tag.
                String bodyElementId = generateElementId(treeTableId);
                // The wrapper's ID is treeTableId + "BodyDiv", e.g. "ordersBodyDiv", distinct from
                // the div's "ordersBodyTag".
                OutputBase.writeStartTag(writer, bodyElementId, false);        	
            }
             
            // Write out the starting DIV tag.
            writer.print("<div ");
            // Without a tree table ID the div is written with no id attribute.
            if (treeTableId != null) {
                writer.print(" id=\"" + treeTableId + BODY_ID_SUFFIX + "\" ");
            }

            writer.print(" style=\"display:block;width:100%;\" ");
            writer.println(">");
    
            if (!getOperation().equals("")) {
                
                // If we are rendering a "no items" response...                
                if (mNoItemsUrlAttribute != null && !getView().getHasItems()) {
                    // The no-items page is included inside the open div. This happens only when an
                    // operation is set and the view reports no items.
                    pageContext.include(mNoItemsUrlAttribute);
                }
                
            }
        } catch (IOException ex) {
            throw new JspTagException(ex);
        } catch (ServletException ex) {
            throw new JspTagException(ex);
        }
    }
    
    /**
     * Resets body state in preparation for each start of the tag.
     */
    void resetState() {
        // Cleared on every start because the container may reuse this handler instance. Stale
        // iterators would otherwise continue from a previous use's items.
        mParentBody = null;
        mItem = null;
        mItemIndex = 0;
        mItemsIterators.clear();
        mExpressionLanguageDefinition = null;
        mTreeTable = null;
    }
    
    /**
     * Class for maintaining a loop state
     */    
    public static class BodyLoopStatus {
        
        //--------------------------------------------------------------------------------------------
        // Class members
        
        private Object m_loopItem;
        private int m_loopIndex;
        private boolean m_isLast;
        
        //--------------------------------------------------------------------------------------------
        // Constructors
        
        /**
         * The only constructor. These objects are immutable once created.
         * 
         * @param itemIndex Index of item.
         * @param item the item
         * @param isLast true if the item is the last item
         */
        public BodyLoopStatus(int itemIndex, Object item, boolean isLast) {
            super();
            m_loopItem = item;
            // BodyTag passes the count of items loaded so far, so the first item arrives as 1, and
            // getCount and getIndex return the same value.
            m_loopIndex = itemIndex;
            m_isLast = isLast;
        }
        
        
        //--------------------------------------------------------------------------------------------
        // BodyLoopStatus interface

        /**
         * Returns null as Framework does not support begin property
         * 
         * @return the begin item
         */
        public Integer getBegin() {
            return null;
        }
        
        /**
         * Returns the number that corresponds to this iteration.
         * 
         * @return the item number
         */
        public int getCount() {
            return m_loopIndex;
        }

        /**
         * Returns the current object being iterated on.
         * 
         * @return the current loop item
         */
        public Object getCurrent() {
            return m_loopItem;
        }        

        /**
         * Returns null as Framework does not support end property
         * 
         * @return the end item
         */
        public Integer getEnd() {
            return null;
        }        
        
        
        /**
         * Returns the index of the current iteration.
         * 
         * @return the item index
         */
        public int getIndex() {
            return m_loopIndex;
        }     
        
        /**
         * Returns null as Framework does not support step property
         * 
         * @return the step item
         */
        public Integer getStep() {
            return null;
        }        
        
        /**
         * Returns true for the first item, whose loop index is 1.
         * 
         * @return the first item
         */
        public boolean isFirst() {
            return m_loopIndex == 1;
        }
        
        /**
         * Returns true if the current iteration is the last.
         * 
         * @return the last item
         */
        public boolean isLast() {
            return m_isLast;
        }
    }

    /**
     * When null, no loop status is exposed.
     */
    private String m_varStatusAttribute;

    /**
     * Set loop status variable name
     * @param varStatus name of variable to be set in the scope and 
     * to which value is assigned.
     */
    public void setVarStatus(String varStatus) {
        this.m_varStatusAttribute = varStatus;
    }

    /**
     * Get variable name for body loop status
     * @return the variable name to be declared and set
     */
    public String getVarStatus() {
        return m_varStatusAttribute;
    }
}
