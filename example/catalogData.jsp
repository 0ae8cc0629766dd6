<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="tt" uri="urn:treetable" %>
<%@ include file="/WEB-INF/data.jspf" %>
<tt:treeTable treeTableId="catalog" selectionMode="multiple">
  <tt:itemStyle styleName="rowOdd"/>
  <tt:itemStyle styleName="rowEven"/>
  <tt:head style="head" showAlways="false">
    <tt:column key="check" percentWidth="6%"><tt:checkBox/></tt:column>
    <tt:column key="number" percentWidth="6%">#</tt:column>
    <tt:column key="name" percentWidth="38%" isSortable="true" styleSorted="sorted" styleHover="hover" title="Sort by name">Name</tt:column>
    <tt:column key="price" percentWidth="15%" isSortable="true" styleSorted="sorted" styleHover="hover" title="Sort by price">Price</tt:column>
    <tt:column key="actions" percentWidth="35%">Actions</tt:column>
  </tt:head>
  <tt:body varItem="category" varStatus="status" noItemsUrl="/noItems.jsp">
    <tt:itemTemplate key="${category.id}" styleSelected="selected" styleHover="hover" onSelect="onCatalogSelect">
      <tt:field columnKey="check"><tt:checkBox/></tt:field>
      <tt:field columnKey="number" style="text-align:center"><span class="${status.first ? 'first' : ''}${status.last ? 'last' : ''}">${status.count}</span></tt:field>
      <tt:field columnKey="name"><tt:expandButton style="expander" openTitle="Close" closedTitle="Open"/>${category.name} <small>(${category.aisle}, ${category.supplier})</small></tt:field>
      <tt:field columnKey="price"></tt:field>
      <tt:field columnKey="actions">
        <tt:deleteButton link="delete" style="button" styleDisabled="disabled"/>
        <tt:moveButton moveOperation="moveUp" link="up" style="button" styleDisabled="disabled"/>
        <tt:moveButton moveOperation="moveDown" link="down" style="button" styleDisabled="disabled"/>
      </tt:field>
    </tt:itemTemplate>
    <tt:body varItem="product">
      <tt:itemTemplate key="${product.id}" styleSelected="selected" styleHover="hover">
        <tt:field columnKey="check"><tt:checkBox/></tt:field>
        <tt:field columnKey="number">${status.count}</tt:field>
        <tt:field columnKey="name">&nbsp;&nbsp;&nbsp;${product.name}</tt:field>
        <tt:field columnKey="price">${product.price}</tt:field>
        <tt:field columnKey="actions">
          <tt:deleteButton link="delete" style="button" styleDisabled="disabled"/>
        </tt:field>
      </tt:itemTemplate>
    </tt:body>
  </tt:body>
  <tt:controlBar treeTableId="catalog" controlBarId="Top" style="bar" showAlways="false">
    <tt:deleteButton deleteOperation="deleteChecked" link="delete checked" style="button" styleDisabled="disabled"/>
    <tt:deleteButton deleteOperation="deleteSelected" link="delete selected" style="button" styleDisabled="disabled"/>
    <tt:moveButton moveOperation="moveUp" link="move selected up" style="button" styleDisabled="disabled"/>
    <tt:moveButton moveOperation="moveDown" link="move selected down" style="button" styleDisabled="disabled"/>
    Sort: <tt:sortSelect>
      <tt:sortOption key="name">by name</tt:sortOption>
      <tt:sortOption key="price">by price</tt:sortOption>
    </tt:sortSelect>
  </tt:controlBar>
  <tt:controlBar treeTableId="catalog" controlBarId="Bar" style="bar" varOffset="offset" varHighIndex="highIndex" varTotal="total">
    <tt:pagingButton pagingOperation="first" link="first" style="button" styleDisabled="disabled"/>
    <tt:pagingButton pagingOperation="previous" link="previous" style="button" styleDisabled="disabled"/>
    <span class="pageInfo">items ${offset + 1} to ${highIndex} of ${total}</span>
    <tt:pagingButton pagingOperation="next" link="next" style="button" styleDisabled="disabled"/>
    <tt:pagingButton pagingOperation="last" link="last" style="button" styleDisabled="disabled"/>
    <tt:refreshButton link="refresh" style="button"/>
    Aisle: <tt:filterSelect filterField="aisle" noFilteringValue="all">
      <tt:filterOption filterValue="all">all aisles</tt:filterOption>
      <tt:filterOption filterValue="fresh">fresh</tt:filterOption>
      <tt:filterOption filterValue="cold">cold</tt:filterOption>
      <tt:filterOption filterValue="dry">dry</tt:filterOption>
    </tt:filterSelect>
    Supplier: <tt:filterSelect filterField="supplier" filterOperation="notEquals" noFilteringValue="any">
      <tt:filterOption filterValue="any">any supplier</tt:filterOption>
      <tt:filterOption filterValue="Green Farm">not Green Farm</tt:filterOption>
      <tt:filterOption filterValue="Town Bakery">not Town Bakery</tt:filterOption>
    </tt:filterSelect>
    Name: <tt:filterSelect filterField="name" filterOperation="contains" noFilteringValue="">
      <tt:filterOption filterValue="">any name</tt:filterOption>
      <tt:filterOption filterValue="ry">with "ry"</tt:filterOption>
      <tt:filterOption filterValue="it">with "it"</tt:filterOption>
    </tt:filterSelect>
    Products: <tt:filterSelect filterTestExpression="\${category.products.size() >= minimum}" varFilter="minimum" noFilteringValue="0">
      <tt:filterOption filterValue="0">any number</tt:filterOption>
      <tt:filterOption filterValue="2">at least 2</tt:filterOption>
      <tt:filterOption filterValue="3">at least 3</tt:filterOption>
    </tt:filterSelect>
  </tt:controlBar>
</tt:treeTable>
