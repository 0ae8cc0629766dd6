<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="tt" uri="urn:treetable" %>
<!DOCTYPE html>
<html>
<head>
<title>Tree table example</title>
<link rel="stylesheet" type="text/css" href="example.css"/>
<script type="text/javascript" src="treetable/treetable.js"></script>
<script type="text/javascript">
  var catalogAction = "catalogData.jsp";
  var foldersAction = "foldersData.jsp";
  function onCatalogSelect(operation, elementId) { document.getElementById("lastEvent").innerHTML = "onSelect: " + operation; }
</script>
</head>
<body>
<h1>Catalog</h1>
<p id="lastEvent"></p>
<tt:insertControlBar treeTableId="catalog" controlBarId="Top"/>
<tt:insertTreeTable treeTableId="catalog" actionId="catalogAction" initialUrl="/catalogData.jsp"
                    hasHeader="true" hasPaging="true" pageSize="3" width="640px">
  <tt:insertBody items="\${catalog}" varItem="category" itemKey="\${category.id}" itemName="\${category.name}"
                 childItems="\${category.products}" isExpanding="true">
    <tt:insertBody varItem="product" itemKey="\${product.id}" itemName="\${product.name}"/>
  </tt:insertBody>
  <tt:initialSort key="price"/>
</tt:insertTreeTable>
<tt:insertControlBar treeTableId="catalog" controlBarId="Bar"/>
<p><a href="#" id="refreshLink" onclick="<tt:executeOperation treeTableId="catalog" operationName="refresh"><tt:operationParameter name="source" value="link"/><tt:operationParameter name="note" value="it's <new>"/></tt:executeOperation> return false;">Refresh the catalog</a></p>

<h1>Folders</h1>
<tt:insertControlBar treeTableId="folders" controlBarId="Nav"/>
<tt:insertTreeTable treeTableId="folders" actionId="foldersAction" initialUrl="/foldersData.jsp"
                    stateSavingMethod="server" columns="2" width="640px">
  <tt:insertBody items="\${folders}" varItem="folder" itemKey="\${folder.id}" itemName="\${folder.name}"
                 childItems="\${folder.children}" isNavigating="true" visibleLevels="2"/>
</tt:insertTreeTable>
</body>
</html>
