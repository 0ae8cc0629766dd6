package atg.svc.taglib.treetable;

import static atg.svc.taglib.treetable.ExampleClient.all;
import static atg.svc.taglib.treetable.ExampleClient.element;
import static atg.svc.taglib.treetable.ExampleClient.fragment;
import static atg.svc.taglib.treetable.ExampleClient.id;
import static atg.svc.taglib.treetable.ExampleClient.keys;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import atg.svc.ui.treetable.StateContainer;
import atg.svc.ui.util.Serializer;

import java.util.Arrays;

import org.junit.Test;

/**
 * Renders the example's tree tables: the main page and the answers of the data pages to restore
 * and refresh.
 */
public class TreeTableIT
{
  ExampleClient mClient = new ExampleClient();

  @Test
  public void mainPageRendersTheTableIncludesTheInitialPageAndAsksForRestore()
    throws Exception
  {
    String page = mClient.open();

    assertTrue(page.contains("<div  id=\"catalog\" "));
    assertTrue(page.contains("id=\"catalogHeadDiv\""));
    assertTrue(page.contains("treeTable = new TreeTable(\"catalog\")"));
    assertTrue(page.contains("treeTable.action = window.catalogAction;"));
    assertTrue(page.contains("treeTable.stateSavingMethod = \"client\";"));
    // The client state is new on every load, so the initial page lands in the body div.
    String bodyDiv = page.substring(page.indexOf("id=\"catalogBodyDiv\""), page.indexOf("id=\"catalogState\""));
    assertTrue(bodyDiv.contains("id=\"catalogBodyTag\""));
    assertTrue(page.indexOf("TreeTableExecuteOperation('restore', 'catalog', null);") > page.indexOf("id=\"catalogState\""));

    StateContainer state = (StateContainer)Serializer.readObject(mClient.mStates.get("catalogState"));
    assertTrue(state.getIsInitialized());
    assertEquals("${category.products}", state.getExpressionLanguageDefinition().getChildItemsExpression());
    assertEquals("price", state.getSortState().getKey());
    assertEquals(3, state.getPageState().getPageSize());

    // The folders table saves its state on the server: nothing of it is written in the page.
    assertTrue(page.contains("treeTable.stateSavingMethod = \"server\";"));
    assertFalse(page.contains("id=\"foldersState\""));
    assertTrue(page.contains("TreeTableExecuteOperation('restore', 'folders', null);"));
  }

  @Test
  public void restoreAnswersTheHeadTheRowsAndTheState()
    throws Exception
  {
    mClient.open();
    String answer = mClient.send("catalog", "restore", null);
    String body = fragment(answer, "catalogBodyDiv");

    assertTrue(fragment(answer, "catalogHeadDiv").contains(">Name</div>"));
    assertEquals(Arrays.asList("c1", "c2", "c3"), keys(body));
    // Item styles in turn, the items and their loop status.
    assertEquals(Arrays.asList("rowOdd", "rowEven", "rowOdd"), all(body, " class=\"(row\\w+)\""));
    assertTrue(body.contains("<span class=\"first\">1</span>"));
    assertTrue(body.contains("<span class=\"\">2</span>"));
    assertTrue(body.contains("<span class=\"last\">3</span>"));
    assertTrue(body.contains("Vegetables <small>(fresh, Green Farm)</small>"));
    assertNotNull(Serializer.readObject(fragment(answer, "catalogState")));
  }

  @Test
  public void fieldsTakeTheirColumnsWidths()
    throws Exception
  {
    mClient.open();
    String answer = mClient.send("catalog", "restore", null);

    assertTrue(fragment(answer, "catalogHeadDiv").contains("style=\"cursor:pointer;width:38%;\""));
    assertTrue(fragment(answer, "catalogBodyDiv").contains("<td  style=\"width:38%;\" >"));
    // A field's own style rules follow its width in the one style attribute.
    assertTrue(fragment(answer, "catalogBodyDiv").contains("<td  style=\"width:6%;text-align:center\" >"));
  }

  @Test
  public void anEmptyTableShowsTheNoItemsPageWithoutHeaderOrControls()
    throws Exception
  {
    // Without the state the table has no definition of its items.
    String answer = mClient.send("catalog", "restore", null);

    assertTrue(fragment(answer, "catalogBodyDiv").contains("No items."));
    assertFalse(fragment(answer, "catalogHeadDiv").contains("<th "));
    assertEquals("<span >\n</span>\n", fragment(answer, "catalogTopControlBarTag"));
    assertTrue(fragment(answer, "catalogBarControlBarTag").contains("refresh"));
  }

  @Test
  public void aRequestForAnotherTableRendersNoBody()
    throws Exception
  {
    mClient.open();
    String answer = mClient.send("folders", "restore", null);
    String catalogAnswer = mClient.request("catalogData.jsp", "treeTableId=folders&operation=restore");

    assertFalse(keys(fragment(answer, "foldersBodyDiv")).isEmpty());
    assertFalse(catalogAnswer.contains("catalogBodyDiv"));
    assertTrue(keys(catalogAnswer).isEmpty());
  }

  @Test
  public void executeOperationWritesTheCallWithEscapedValues()
    throws Exception
  {
    String page = mClient.open();

    assertTrue(page.contains("onclick=\"var parameter;var parameters = new Array();"
      + "parameter = new Object();parameter.name = 'source';parameter.hasValue = true;parameter.value = 'link';parameters.push(parameter);"
      + "parameter = new Object();parameter.name = 'note';parameter.hasValue = true;parameter.value = 'it\\u0027s \\u003cnew\\u003e';parameters.push(parameter);"
      + "TreeTableExecuteOperation('refresh', 'catalog', parameters); return false;\""));
  }

  @Test
  public void controlBarsRegisterAndAnswerTheirControls()
    throws Exception
  {
    String page = mClient.open();

    assertTrue(page.contains("<div  id=\"catalogBarControlBarTag\" >\n</div>"));
    assertTrue(page.contains("treeTable.controlBars.push(\"catalogBarControlBarTag\");"));

    String bar = fragment(mClient.send("catalog", "restore", null), "catalogBarControlBarTag");
    assertTrue(bar.contains("items 1 to 3 of 5"));
    assertTrue(element(bar, "refreshButton", null, null).contains("onclick=\"TreeTableTransact('refresh', this.id);\""));
  }

  @Test
  public void refreshShowsTheRowsAsTheDataStands()
    throws Exception
  {
    mClient.open();
    String state = mClient.mStates.get("catalogState");
    mClient.send("catalog", "delete", id("catalog", "deleteButton", "deleteItem", 0, "c2"));

    mClient.mStates.put("catalogState", state);
    String answer = mClient.send("catalog", "refresh", id("catalog", "refreshButton", null, 0, null));
    assertEquals(Arrays.asList("c1", "c3", "c4"), keys(answer));
  }

  @Test
  public void foldersShowTwoItemsARowWithTheirStateOnTheServer()
    throws Exception
  {
    mClient.open();
    mClient.send("folders", "navigate", id("folders", "navigateButton", null, 0, null));
    String answer = mClient.send("folders", "restore", null);

    assertNull(fragment(answer, "foldersState"));
    assertEquals(Arrays.asList("d1", "d11", "d12", "d2", "d21", "d3"), keys(answer));
    assertEquals(3, all(answer, "(<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\"  style=)").size());
    assertEquals(6, all(answer, "(<td  style=\"width:50%;\")").size());
  }
}
