package atg.svc.taglib.treetable;

import atg.svc.repository.service.StateHolderService;
import atg.svc.ui.treetable.Parameters;
import atg.svc.ui.treetable.SelectState;
import atg.svc.ui.treetable.StateContainer;
import atg.svc.ui.util.Serializer;
import atg.web.taglib.ui.partialpagerenderer.OutputBase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

/**
 *         This class represents the starting point for the treeTable process.
 *        
 * 
 */
public class TreeTableTag extends AbstractTreeTableTag implements TreeTable {
  public static String CLASS_VERSION = "$Id: //application/service/version/11.2/framework/UI/src/taglibs/svc-uiTaglib/classes/atg/svc/taglib/treetable/TreeTableTag.java#3 $$Change: 1174351 $";

  // ------------------------------------------------------------------------
  // MEMBERS
  // ------------------------------------------------------------------------
  /** This ordered map of treeTable column widths. */
  Map mColumnPercentWidths = new LinkedHashMap();

  /** This is the collection of styles that can be applied to the rows. */
  ArrayList mItemStyles = new ArrayList();

  /** This is the index of the next item style. */
  int mItemStyleIndex = 0;
  
  /** This is the selection mode. */
  protected String mSelectionModeAttribute = "none";
  
  // ------------------------------------------------------------------------
  // METHODS
  // ------------------------------------------------------------------------

  //-------------------------------------
  /**
   * This method is called when the JSTL engine encounters the start tag.
   * 
   * @exception JspTagException
   *              Thrown when an error occurs processing this tag.
   * @return EVAL_BODY_INCLUDE or SKIP_BODY
   */
  public int doStartTag() throws JspTagException {
    // resetState clears the widths, the item styles and the style index left by an earlier use of
    // the handler. The view is then prepared before the state and view items are initialized.
    resetState();
    initializeView();
    initializeState();
    initializeViewItems();

    // The body is skipped when the request names a different tree table, but doEndTag still saves
    // this table's state.
    return (canRenderBody()) ? Tag.EVAL_BODY_INCLUDE : Tag.SKIP_BODY;
  }

  //-------------------------------------
  /**
   * This method is called when the JSTL engine encounters the end tag
   * 
   * @exception JspTagException
   *              Thrown when an error occurs processing this tag.
   * @return EVAL_PAGE
   */
  public int doEndTag() throws JspTagException {
    // This runs even when the body was skipped, so the state is saved on every request that
    // reaches the end tag.
    saveState();
    return Tag.EVAL_PAGE;
  }

  //-------------------------------------
  /**
   * This method gets the column percent widths
   * 
   * @return Map Ordered Mapp of column propertiesNames to percent widths. (All
   *         values must add up to 100).
   */
  public Map getColumnPercentWidths() {
    return mColumnPercentWidths;
  }

  //-------------------------------------
  /**
   * This method indicates whether the treeTable is writing item styles.
   * 
   * @return boolean True if the treeTable is writing item styles.
   */
  public boolean getHasItemStyles() {
    return (mItemStyles.size() > 0);
  }

  /**
   * This method gets the collection containing the css class names to apply
   * to classify the item.
   * 
   * @return ArrayList The collection.
   */
  public ArrayList getItemStyles() {
    return mItemStyles;
  }

  /**
   * This method gets the next item style in the list.
   * 
   * @return String The next item style.
   */
  public String getNextItemStyle() {
    // With no item styles the result is null.
    String nextItemStyle = null;

    if (getHasItemStyles()) {
      // The index is post-incremented and wrapped by the list size. With styles [a, b], successive
      // calls give a, b, a, b.
      nextItemStyle = (String)mItemStyles.get((mItemStyleIndex++) % mItemStyles.size());
    }

    return nextItemStyle;
  }
  
  //-------------------------------------
  /**
   * set value for attribute selectionMode
   * 
   * @param pSelectionMode
   */
  public void setSelectionMode(String pSelectionMode) {
    mSelectionModeAttribute = pSelectionMode;
  }  
  
  /**
   * get value for attribute selectionMode
   * 
   * @return String
   */  
  public String getSelectionMode() {
    return mSelectionModeAttribute;

  }  

  //-------------------------------------
  /**
   * This method indicates whether or not the tree table can render it's body.
   * 
   * @return boolean True if the tree table can render itself.
   */
  boolean canRenderBody() {
    boolean canRenderBody = true;

    // Make sure that the requested treeTableId matches the one coming in
    String treeTableId = pageContext.getRequest().getParameter("treeTableId");

    // A request without a treeTableId parameter renders every tree table. A request with
    // treeTableId=t2 skips the body of a table whose id is t1.
    if ((treeTableId != null) && (!treeTableId.equals(mTreeTableIdAttribute))) {
      canRenderBody = false;
    }

    return canRenderBody;
  }

  //-------------------------------------
  /**
   * This method generated an id for the tree table.
   * 
   * @return String The generated id.
   * @throws IOException
   *           Thrown when an error occurs processing this tag.
   */
  String generateId() throws IOException {
    String treeTableId = mTreeTableIdAttribute;
    Parameters parameters = new Parameters(treeTableId);

    // A tree table "t1" gets the id "t1:table:" followed by the serialized parameters.
    return treeTableId + ":table:" + Serializer.writeObject(parameters);
  }

  //-------------------------------------
  /**
   * This method initializes the state container.
   */
  void initializeState() {
    StateContainer state = getStateContainer();
    
    // With the default "none", any existing select state is left as it is. Otherwise a select
    // state is created if missing, and its mode is set on every start tag.
    if (!mSelectionModeAttribute.equals("none")) {
      SelectState selectState = state.getSelectState();
      
      // Check to see if there is a select state object.
      if (selectState == null)
      {
        // Add a select state object.
        selectState = new SelectState();
        state.setSelectState(selectState); 
      }
      
      selectState.setMode(mSelectionModeAttribute);
    }    
  }

  //---------------------------------------------------------------------------
  /**
   * This method resets the state of the treeTable.
   */
  protected void resetState() {
    super.resetState();

    mColumnPercentWidths.clear();
    mItemStyleIndex = 0;
    mItemStyles.clear();
  }

  //---------------------------------------------------------------------------
  /**
   * This method saves the tree table state.
   * 
   * @exception JspTagException
   *              Thrown when an error occurs processing this tag.
   */
  void saveState() throws JspTagException {
    try {
      StateContainer state = getStateContainer();

      // "server" stores the state under treeTableId + "State" in the StateHolderService. "client"
      // writes it into the page. Any other method saves nothing.
      if (state.getStateSavingMethod().equals("server")) {
        StateHolderService.getInstance().setAttribute(mTreeTableIdAttribute + "State", getState());

      }
      else if (state.getStateSavingMethod().equals("client")) {
        JspWriter writer = pageContext.getOut();

        
        // Only when an operation is set is the serialized state wrapped in an element named
        // treeTableId + "State". Otherwise the text is written bare into the page.
        if (!getOperation().equals(""))
        {
          OutputBase.writeStartTag(writer, mTreeTableIdAttribute + "State", false);
        }
        
        writer.print(Serializer.writeObject(getState()));
        
        // The closing tag must match the start tag above, so it uses the same condition.
        if (!getOperation().equals(""))
        {
          OutputBase.writeEndTag(writer);
        }        
        
      }
    }
    catch (IOException ex) {
      throw new JspTagException(ex);
    }
    catch(Exception ex)
    {
      // Every other failure during saving, including serialization errors, is rethrown as a
      // JspTagException.
      throw new JspTagException(ex);
    }
  }
}
