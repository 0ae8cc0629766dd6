package atg.svc.taglib.treetable;

import atg.svc.taglib.treetable.exception.TagNestingException;
import atg.svc.ui.treetable.CheckState;
import atg.svc.ui.treetable.Parameters;
import atg.svc.ui.treetable.StateContainer;
import atg.svc.ui.util.Serializer;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * CheckBoxTag.
 */


public class CheckBoxTag extends TagSupport
{
    //-------------------------------------
    // Constants
    
    public static String CLASS_VERSION = "$Id: //application/service/version/11.2/framework/UI/src/taglibs/svc-uiTaglib/classes/atg/svc/taglib/treetable/CheckBoxTag.java#3 $$Change: 1174351 $";

    /**
     * On click event handler for check box in the column header.
     */
    public final static String COLUMN_EVENT_ONCLICK = "TreeTableTransact('checkAllItems', this.id);";

    /**
     * On click event handler for item specific check box.
     */
    public final static String FIELD_EVENT_ONCLICK = "TreeTableTransact('checkItem', this.id);";
    
    /**
     * Message of the exception thrown when a checkbox tag is not nested within the column tag or the field tag.
     */
    public static final String KEY_CHECK_BOX_TAG_NESTING_EXCEPTION = "The checkbox tag must be nested within the column tag or the field tag.";

    /**
     * The type name used in the ID of the rendered input.
     */
    public final static String TYPE = "checkBox";

    protected String mOnCheckAttribute = null;
    
    //-------------------------------------
    // Variables

    /**
     * A pointer to the check state contained within the state container.
     */
    CheckState mCheckState = null;

    /**
     * The parent column displaying the checkbox in the header.
     */
    Column mColumn = null;

    /**
     * The parent field displaying the checkbox in the item.
     */
    Field mField = null;

    //-------------------------------------
    // Constructors

    public CheckBoxTag()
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
        // Order matters: initializeState reads the ancestors found here, and renderStartTag needs
        // the check state for item checkboxes.
        initializeAncestorTags();
        initializeState();

        // Render the starting tag.
        renderStartTag();

        return EVAL_BODY_INCLUDE;
    }

    //-------------------------------------
    // Properties from TLD
    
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

    //-------------------------------------
    // Methods
    
    /**
     * Calculates the ID for this HTML element.  Based on the parent (either a column in the header or a
     * field in the body).
     */
    String generateId()
        throws IOException
    {
        // The ID is treeTableId + ":checkBox:" + the serialized parameters. Returns null when
        // neither parent is set.
        String id = null;

        // Declare variables.
        String treeTableId = null;
        Parameters parameters = null;

        // Determine whether this is for the column or field.
        if (mColumn != null) {
            treeTableId = mColumn.getHead().getTreeTable().getTreeTableId();
            parameters = new Parameters(treeTableId);
        }
        if (mField != null) {
            treeTableId = mField.getItemTemplate().getBody().getTreeTable().getTreeTableId();
            parameters = new Parameters(treeTableId);
            // The item key makes each row checkbox ID distinct from the header's and from other
            // rows'.
            parameters.setObject(mField.getItemTemplate().getKeyObject());
        }

        // Calculate ID if parameters available.
        if (treeTableId != null && parameters != null) {
            String serializedParameters = Serializer.writeObject(parameters);
            id = treeTableId + ":" + TYPE + ":" + serializedParameters;
        }

        return id;
    }

    /**
     * Initializes ancestor tags for reference in other methods.
     * @throws JspTagException 
     */
    void initializeAncestorTags()
        throws JspTagException
    {
        if (mColumn == null) {
            // A Column ancestor takes precedence. Field is searched only when there is none, so at
            // most one of the two is set.
            mColumn = (Column)TagSupport.findAncestorWithClass(this, Column.class);
            if (mColumn == null && mField == null) {
                mField = (Field)TagSupport.findAncestorWithClass(this, Field.class);
            }
        }

        // With neither parent the checkbox cannot reach its tree table, so the tag fails before
        // writing output.
        if (mColumn == null && mField == null) {
            TagNestingException nestingException = new TagNestingException(KEY_CHECK_BOX_TAG_NESTING_EXCEPTION);
            throw nestingException;
        }
    }

    /**
     * Initializes the state container for reference in other methods.
     * @throws JspTagException 
     */
    void initializeState()
        throws JspTagException
    {
        StateContainer state = null;

        // Retrieve state container from Column or Field.
        if (mColumn != null) {
            state = mColumn.getHead().getTreeTable().getStateContainer();
        } else if (mField != null) {
            state = mField.getItemTemplate().getBody().getTreeTable().getStateContainer();
        }

        // Retrieve or create the check state from the state container.
        if (state != null) {
            mCheckState = state.getCheckState();
            // The first checkbox that needs a check state creates it and stores it in the
            // container, so later checkboxes share the same instance.
            if (mCheckState == null) {
                mCheckState = new CheckState();
                state.setCheckState(mCheckState);
            }
        }
    }

    /**
     * Determines whether the checkbox is in the checked state or not.
     * @throws JspTagException 
     */
    boolean isChecked()
        throws JspTagException
    {
        boolean isChecked = false;

        if (mColumn != null) {
            // The header checkbox reflects whether the view reports all keys checked. An item
            // checkbox reflects whether its own key is in the check state.
            isChecked = mColumn.getHead().getTreeTable().getView().getAreAllKeysChecked();
        } else if (mField != null) {
            Object itemKey = mField.getItemTemplate().getKeyObject();
            isChecked = mCheckState.getIsKeyInState(itemKey);
        }

        return isChecked;
    }

    /**
     *  Renders the checkbox input element.
     */    
    void renderStartTag() throws JspTagException {
        try {
        
            // Retrieve page attributes.
            JspWriter writer = pageContext.getOut();
    
            // Determine formatting based on keys.
            boolean isColumnCheckBox = mColumn != null;
            boolean isFieldCheckBox = mField != null;
      
            // Write out the INPUT tag.
            writer.print("<input ");
            writer.print(" type=\"checkbox\" ");
            writer.print(" id=\"" + generateId() + "\" ");
    
            // Write out the onclick event.        
            if (isColumnCheckBox) {
                writer.print(" onclick=\"" + COLUMN_EVENT_ONCLICK + "\" ");
            } else if (isFieldCheckBox) {
                // Item checkboxes run the built-in checkItem handler first, then the optional
                // onCheck handler. Header checkboxes ignore onCheck.
                writer.print(" onclick=\"" + FIELD_EVENT_ONCLICK);
                if (mOnCheckAttribute != null) {
                    writer.print("TreeTableTransactEventHandler('" + mOnCheckAttribute + "', 'checkItem', this.id);");
                }
                writer.print("\" ");
            }		
    
            // Write out the "checked" attribute to control the initial state of the check box.        
            if(isChecked()) {
                writer.print(" checked=\"true\" ");
            }
    
            writer.print(" style=\"cursor:pointer;\" ");
            writer.println("/>");
        } catch (IOException ex) {
            throw new JspTagException(ex);
        }
    }

    /**
     * Resets tag state in preparation for the next start of the tag.
     */
    void resetState() {
        // Cleared on every start so a reused handler does not keep a parent from a previous
        // placement. initializeAncestorTags only looks up parents that are null.
        mCheckState = null;
        mColumn = null;
        mField = null;
    }
}
