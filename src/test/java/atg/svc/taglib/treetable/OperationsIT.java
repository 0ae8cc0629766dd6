/*
 * Drives the example webapp's catalog and folders tables through ExampleClient and checks the rows
 * and controls that each answer renders. Each test gets a fresh client. open loads the main page
 * and keeps the catalog's client state, and every later send posts that state back and keeps the
 * new one, so the operations in a test build on each other in call order. Element ids are built
 * with id(table, type, string, 0, key), and answers are read through keys and element, which
 * decode the serialized parameters in each id.
 */
package atg.svc.taglib.treetable;

import static atg.svc.taglib.treetable.ExampleClient.element;
import static atg.svc.taglib.treetable.ExampleClient.fragment;
import static atg.svc.taglib.treetable.ExampleClient.id;
import static atg.svc.taglib.treetable.ExampleClient.keys;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import atg.svc.ui.treetable.StateContainer;
import atg.svc.ui.util.Serializer;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/**
 * Sends each operation to the example as treetable.js does, each test in a session of its own,
 * and reads the rows and controls of the answer.
 */
public class OperationsIT
{
  /**
   * JUnit makes a new instance for each test method, so each test has its own cookie and saved
   * states.
   */
  ExampleClient mClient = new ExampleClient();

  @Before
  public void openThePage()
    throws Exception
  {
    // Without this load, send carries no catalogState and the catalog answers with its empty
    // no-items page.
    mClient.open();
  }

  /**
   * pString is the control's option (a sort key, paging direction or delete kind) and pKey is the
   * row key. For example, send("page", "pagingButton", "next", null) posts the id
   * catalog:pagingButton:<Base64 parameters>.
   */
  String send(String pOperation, String pType, String pString, Object pKey)
    throws Exception
  {
    return mClient.send("catalog", pOperation, id("catalog", pType, pString, 0, pKey));
  }

  /**
   * The folders table writes no state into the page, so its state follows only the session cookie
   * that the client keeps.
   */
  String sendToFolders(String pOperation, String pType, Object pKey)
    throws Exception
  {
    return mClient.send("folders", pOperation, id("folders", pType, null, 0, pKey));
  }

  @Test
  public void expandShowsTheChildrenOneLevelDeeperAndCollapseHidesThem()
    throws Exception
  {
    // The same operation on the same button toggles: this call opens c1 and the call below closes
    // it.
    String answer = send("expandItem", "expandButton", null, "c1");

    // The children follow their parent, sorted by price, and the nested template renders them.
    assertEquals(Arrays.asList("c1", "p3", "p2", "p1", "c2", "c3"), keys(answer));
    assertTrue(element(answer, "expandButton", null, "c1").contains("title=\"Close\""));
    assertTrue(answer.contains("&nbsp;&nbsp;&nbsp;Banana"));

    answer = send("expandItem", "expandButton", null, "c1");
    assertEquals(Arrays.asList("c1", "c2", "c3"), keys(answer));
    assertTrue(element(answer, "expandButton", null, "c1").contains("title=\"Open\""));
    assertTrue(element(answer, "expandButton", null, "c1").contains("onclick=\"TreeTableTransact('expandItem', this.id);TreeTableCancelEvent(event);\""));

    // Drinks has no products: nothing to click.
    answer = send("page", "pagingButton", "last", null);
    // With three rows a page and five categories, c5 sits on the last page.
    assertFalse(element(answer, "expandButton", null, "c5").contains("onclick"));
  }

  @Test
  public void multipleSelectionTogglesEachRow()
    throws Exception
  {
    send("selectItem", "itemTemplate", null, "c1");
    // Multiple selection: after this second click, c1 and c2 are both selected.
    String answer = send("selectItem", "itemTemplate", null, "c2");

    assertTrue(element(answer, "itemTemplate", null, "c1").contains("class=\"selected\""));
    assertTrue(element(answer, "itemTemplate", null, "c2").contains(
      "onclick=\"TreeTableTransact('selectItem', this.id);TreeTableTransactEventHandler('onCatalogSelect', 'selectItem', this.id);\""));

    answer = send("selectItem", "itemTemplate", null, "c1");
    // Clicking c1 again unselects it, and it takes back its plain alternating style.
    assertTrue(element(answer, "itemTemplate", null, "c1").contains("class=\"rowOdd\""));
    assertTrue(element(answer, "itemTemplate", null, "c2").contains("class=\"selected\""));
  }

  @Test
  public void singleSelectionKeepsOneRow()
    throws Exception
  {
    // Navigating with a null key shows the top level, so the rows d1 and d2 exist to be selected.
    sendToFolders("navigate", "navigateButton", null);
    sendToFolders("selectItem", "itemTemplate", "d1");
    String answer = sendToFolders("selectItem", "itemTemplate", "d2");

    // Single selection: choosing d2 drops d1.
    assertFalse(element(answer, "itemTemplate", null, "d1").contains("class=\"selected\""));
    assertTrue(element(answer, "itemTemplate", null, "d2").contains("class=\"selected\""));
    assertTrue(element(answer, "itemTemplate", null, "d2").contains("getTreeTable('folders').selectedItem = 'folders:itemTemplate:"));

    // Clicking the selected row again leaves no row selected.
    answer = sendToFolders("selectItem", "itemTemplate", "d2");
    assertFalse(answer.contains("class=\"selected\""));
  }

  @Test
  public void checkBoxesKeepTheirStateAndTheColumnsFollowsThemAll()
    throws Exception
  {
    String answer = send("checkItem", "checkBox", null, "c1");

    assertTrue(element(answer, "checkBox", null, "c1").contains("checked=\"true\""));
    assertFalse(element(answer, "checkBox", null, "c2").contains("checked"));
    // A null key finds the column's check-all box, which stays unchecked when only one row is.
    assertFalse(element(answer, "checkBox", null, null).contains("checked"));

    answer = send("checkAllItems", "checkBox", null, null);
    // split gives one more piece than there are matches, so 4 marks means five pieces: the three
    // rows on the page and the column's box.
    assertEquals(4, answer.split("checked=\"true\"").length - 1);

    answer = send("checkAllItems", "checkBox", null, null);
    // A second checkAllItems unchecks everything.
    assertFalse(answer.contains("checked=\"true\""));
  }

  @Test
  public void sortingByAColumnOrAnOptionOrdersAndMarksIt()
    throws Exception
  {
    // A restore with no id returns the current view, sorted by price.
    String answer = mClient.send("catalog", "restore", null);
    assertTrue(element(answer, "sort", "price", null).contains("class=\"sorted\""));

    answer = send("sort", "sort", "name", null);
    assertEquals(Arrays.asList("c4", "c3", "c5"), keys(answer));
    assertTrue(element(answer, "sort", "name", null).contains("class=\"sorted\""));
    assertFalse(element(answer, "sort", "price", null).contains("class=\"sorted\""));
    // The sort option in the top control bar is marked as well as the column header.
    assertTrue(element(fragment(answer, "catalogTopControlBarTag"), "sort", "name", null).contains("selected=\"true\""));

    answer = send("sort", "sort", "name", null);
    // Sorting by the same key again gives another order.
    assertEquals(Arrays.asList("c2", "c1", "c5"), keys(answer));
  }

  @Test
  public void pagingMovesWithinTheFirstAndTheLastPage()
    throws Exception
  {
    String answer = mClient.send("catalog", "restore", null);
    assertFalse(element(answer, "pagingButton", "previous", null).contains("onclick"));
    assertTrue(element(answer, "pagingButton", "next", null).contains("onclick"));

    answer = send("page", "pagingButton", "next", null);
    // Five items at three a page: next shows items 4 and 5.
    assertEquals(Arrays.asList("c4", "c5"), keys(answer));
    assertTrue(answer.contains("items 4 to 5 of 5"));
    assertTrue(element(answer, "pagingButton", "next", null).contains("class=\"disabled\""));
    assertTrue(element(answer, "pagingButton", "previous", null).contains("onclick"));

    // next on the last page stays there.
    assertEquals(Arrays.asList("c4", "c5"), keys(send("page", "pagingButton", "next", null)));
    assertEquals(Arrays.asList("c1", "c2", "c3"), keys(send("page", "pagingButton", "previous", null)));
    assertEquals(Arrays.asList("c4", "c5"), keys(send("page", "pagingButton", "last", null)));
    assertEquals(Arrays.asList("c1", "c2", "c3"), keys(send("page", "pagingButton", "first", null)));

    // Deleting the rows of the last page leaves the offset past the items: the last page that
    // holds items is shown.
    send("page", "pagingButton", "last", null);
    send("delete", "deleteButton", "deleteItem", "c4");
    // With both rows gone, the offset of 3 points past the three items left, so the last page that
    // holds items is shown.
    answer = send("delete", "deleteButton", "deleteItem", "c5");
    assertEquals(Arrays.asList("c1", "c2", "c3"), keys(answer));
    assertTrue(answer.contains("items 1 to 3 of 3"));
    assertTrue(element(answer, "pagingButton", "next", null).contains("class=\"disabled\""));
    assertTrue(element(answer, "pagingButton", "last", null).contains("class=\"disabled\""));
  }

  @Test
  public void filtersKeepTheMatchingItemsFromTheFirstPage()
    throws Exception
  {
    send("page", "pagingButton", "next", null);
    // Filtering from the second page goes back to the first page.
    String answer = send("filter", "filterOption", "aisle", "fresh");

    assertEquals(Arrays.asList("c1", "c2"), keys(answer));
    assertTrue(answer.contains("items 1 to 2 of 2"));
    assertTrue(element(answer, "filterOption", "aisle", "fresh").contains("selected=\"true\""));

    assertEquals(Arrays.asList("c3", "c4", "c5"), keys(send("filter", "filterOption", "supplier", "Green Farm")));
    assertEquals(Arrays.asList("c3", "c4"), keys(send("filter", "filterOption", "name", "ry")));
    // The filter key can be an expression, here compared with a minimum of 3.
    assertEquals(Arrays.asList("c1"), keys(send("filter", "filterOption", "${category.products.size() >= minimum}", "3")));
    // The value all drops the filter: five items again, three on the first page.
    assertTrue(send("filter", "filterOption", "aisle", "all").contains("items 1 to 3 of 5"));
  }

  @Test
  public void deleteRemovesTheItemsAndTheirKeys()
    throws Exception
  {
    String answer = send("delete", "deleteButton", "deleteItem", "c2");
    // Removing c2 brings c4 onto the first page.
    assertEquals(Arrays.asList("c1", "c3", "c4"), keys(answer));
    // Nothing is checked, so the delete-checked button is disabled.
    assertTrue(element(answer, "deleteButton", "deleteChecked", null).contains("class=\"disabled\""));

    // The click on the row's delete button reaches the row too: the key is gone and stays unselected.
    answer = send("selectItem", "itemTemplate", null, "c2");
    assertTrue(element(answer, "deleteButton", "deleteSelected", null).contains("class=\"disabled\""));
    answer = send("selectItem", "itemTemplate", null, "c3");
    // c3 is a middle row, so both move buttons act on it.
    assertTrue(element(answer, "moveButton", "moveUp", null).contains("onclick"));
    assertTrue(element(answer, "moveButton", "moveDown", null).contains("onclick"));

    answer = send("checkItem", "checkBox", null, "c3");
    assertTrue(element(answer, "deleteButton", "deleteChecked", null).contains("onclick"));
    // deleteChecked removes the checked c3 and pulls c5 onto the page.
    assertEquals(Arrays.asList("c1", "c4", "c5"), keys(send("delete", "deleteButton", "deleteChecked", null)));

    send("selectItem", "itemTemplate", null, "c5");
    answer = send("delete", "deleteButton", "deleteSelected", null);
    assertEquals(Arrays.asList("c1", "c4"), keys(answer));

    // The state sent with the answer keeps no checked or selected keys of the deleted rows.
    StateContainer state = (StateContainer)Serializer.readObject(fragment(answer, "catalogState"));
    assertFalse(state.getCheckState().getHasKeys());
    assertFalse(state.getSelectState().getHasKeys());

    // The data left the session: a new page shows what remains.
    mClient.open();
    // open replaces the client state, yet the rows stay as deleted, so the data lives in the
    // session.
    assertEquals(Arrays.asList("c1", "c4"), keys(mClient.send("catalog", "restore", null)));
  }

  @Test
  public void moveSwapsAnItemWithItsNeighbour()
    throws Exception
  {
    String answer = mClient.send("catalog", "restore", null);
    // c1 is the first row: it can move down but not up.
    assertFalse(element(answer, "moveButton", "moveUp", "c1").contains("onclick"));
    assertTrue(element(answer, "moveButton", "moveDown", "c1").contains("onclick"));
    // A null key means the bar's button for the selected row, and with no row selected it is
    // disabled.
    assertTrue(element(answer, "moveButton", "moveUp", null).contains("class=\"disabled\""));

    assertEquals(Arrays.asList("c2", "c1", "c3"), keys(send("move", "moveButton", "moveDown", "c1")));

    answer = send("selectItem", "itemTemplate", null, "c3");
    assertTrue(element(answer, "moveButton", "moveUp", null).contains("onclick"));
    // The bar's moveUp acts on the selected c3 and swaps it with c1 above it.
    assertEquals(Arrays.asList("c2", "c3", "c1"), keys(send("move", "moveButton", "moveUp", null)));

    answer = send("page", "pagingButton", "last", null);
    assertFalse(element(answer, "moveButton", "moveDown", "c5").contains("onclick"));
  }

  @Test
  public void navigateShowsAnItemsChildrenAndGoesBackUp()
    throws Exception
  {
    String answer = sendToFolders("navigate", "navigateButton", null);
    // The top level lists each folder with its children after it.
    assertEquals(Arrays.asList("d1", "d11", "d12", "d2", "d21", "d3"), keys(answer));
    assertTrue(answer.contains("<b class=\"nodeName\">top</b>"));

    answer = sendToFolders("navigate", "navigateButton", "d1");
    assertEquals(Arrays.asList("d11", "d111", "d12"), keys(answer));
    assertTrue(answer.contains("<b class=\"nodeName\">Documents</b>"));

    answer = sendToFolders("navigate", "navigateButton", "d11");
    assertEquals(Arrays.asList("d111"), keys(answer));
    // The navigation bar gets a button back to the parent d1.
    assertNotNull(element(fragment(answer, "foldersNavControlBarTag"), "navigateButton", null, "d1"));

    answer = sendToFolders("navigate", "navigateButton", "d1");
    assertEquals(Arrays.asList("d11", "d111", "d12"), keys(answer));
    // At d1 the bar's button with a null key leads back to the top level.
    assertNotNull(element(fragment(answer, "foldersNavControlBarTag"), "navigateButton", null, null));
    assertEquals(6, keys(sendToFolders("navigate", "navigateButton", null)).size());
  }
}
