/*
 * The browser side of the tree table tags. Each operation is sent to the tree table's data page
 * (its action) and the fragments of the answer, marked <!--ppr:ID--> ... <!--/ppr-->, replace the
 * content of the elements with those ids. Requests of one tree table go one at a time, each
 * carrying the state that the answer before it left.
 */

window.treeTables = window.treeTables || [];

/**
 * The client object of a tree table.
 */
function TreeTable(id)
{
  this.id = id;
  this.controlBars = [];
  this.stateSavingMethod = "client";
  this.action = null;
  this.partialPageRenderer = null;
  this.selectedItem = null;
  this.requests = [];
  this.isBusy = false;
}

function getTreeTable(id)
{
  for (var i = 0; i < window.treeTables.length; i++)
  {
    if (window.treeTables[i].id == id)
      return window.treeTables[i];
  }
  return null;
}

/**
 * Sends the operation for the element clicked. The tree table id is the text before the first
 * ':' of the element id.
 */
function TreeTableTransact(operation, elementId)
{
  treeTableRequest(elementId.substring(0, elementId.indexOf(":")), [["operation", operation], ["id", elementId]]);
}

/**
 * Sends the operation with each parameter's value, or the named element's property.
 */
function TreeTableExecuteOperation(operation, treeTableId, parameters)
{
  var fields = [["operation", operation]];

  for (var i = 0; parameters && i < parameters.length; i++)
  {
    var parameter = parameters[i];

    fields.push([parameter.name, parameter.hasValue ? parameter.value
                                 : document.getElementById(parameter.elementId)[parameter.elementProperty]]);
  }
  treeTableRequest(treeTableId, fields);
}

/**
 * Calls the page's function of that name with the operation and the element id.
 */
function TreeTableTransactEventHandler(name, operation, elementId)
{
  if (typeof window[name] == "function")
    window[name](operation, elementId);
}

/**
 * Calls the page's function of that name with the operation and the select element.
 */
function TreeTableSelectChangeEventHandler(name, operation, select)
{
  if (typeof window[name] == "function")
    window[name](operation, select);
}

function TreeTableSortSelectChange(select)
{
  TreeTableTransact("sort", select.options[select.selectedIndex].value);
}

function TreeTableFilterSelectChange(select)
{
  TreeTableTransact("filter", select.options[select.selectedIndex].value);
}

/**
 * Stops the event, so that the elements around the one clicked do not see it.
 */
function TreeTableCancelEvent(event)
{
  if (event.stopPropagation)
    event.stopPropagation();
  event.cancelBubble = true;
}

function treeTableHandleOnLoad(id)
{
  treeTableHandleOnResize(id);
}

/**
 * Keeps the header as wide as the body's content, so that their columns line up.
 */
function treeTableHandleOnResize(id)
{
  var head = document.getElementById(id + "HeadDiv");
  var body = document.getElementById(id + "BodyDiv");

  if (head && body)
    head.style.width = body.clientWidth + "px";
}

function treeTableRequest(treeTableId, fields)
{
  var treeTable = getTreeTable(treeTableId);

  if (treeTable)
  {
    treeTable.requests.push(fields);
    treeTableSendNext(treeTable);
  }
}

/**
 * Sends the next request of the tree table once the page is parsed and no answer is awaited.
 */
function treeTableSendNext(treeTable)
{
  if (treeTable.isBusy || treeTable.requests.length == 0)
    return;

  if (document.readyState == "loading")
  {
    document.addEventListener("DOMContentLoaded", function () { treeTableSendNext(treeTable); });
    return;
  }

  var fields = [["treeTableId", treeTable.id]].concat(treeTable.requests.shift());
  var stateElement = document.getElementById(treeTable.id + "State");

  if (treeTable.stateSavingMethod == "client" && stateElement)
    fields.push(["state", stateElement.textContent]);

  var body = [];

  for (var i = 0; i < fields.length; i++)
    body.push(encodeURIComponent(fields[i][0]) + "=" + encodeURIComponent(fields[i][1] == null ? "" : fields[i][1]));

  var request = new XMLHttpRequest();

  treeTable.isBusy = true;
  request.open("POST", treeTable.action, true);
  request.setRequestHeader("Content-Type", "application/x-www-form-urlencoded");
  request.onloadend = function ()
  {
    if (request.status == 200)
      treeTableApplyAnswer(treeTable, request.responseText);

    treeTable.isBusy = false;
    treeTableSendNext(treeTable);
  };
  request.send(body.join("&"));
}

/**
 * Replaces the content of each element that the answer has a fragment for.
 */
function treeTableApplyAnswer(treeTable, text)
{
  var pattern = /<!--ppr:([^>]*?)-->([\s\S]*?)<!--\/ppr-->/g;
  var match;

  while ((match = pattern.exec(text)) != null)
  {
    var element = document.getElementById(match[1]);

    if (element)
      element.innerHTML = match[2];
  }
  treeTableHandleOnResize(treeTable.id);
}
