<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="tt" uri="urn:treetable" %>
<%@ include file="/WEB-INF/data.jspf" %>
<tt:treeTable treeTableId="folders" selectionMode="single">
  <tt:body varItem="folder" varNode="info">
    <tt:itemTemplate key="${folder.id}" styleSelected="selected" styleHover="hover">
      <tt:field percentWidth="60%">${folder.name} <small>(in ${empty info.parentKey ? 'top' : info.parentKey})</small></tt:field>
      <tt:field percentWidth="40%"><tt:navigateButton link="open" style="button"/></tt:field>
    </tt:itemTemplate>
  </tt:body>
  <tt:controlBar treeTableId="folders" controlBarId="Nav" style="bar" varNode="node">
    Folder: <b class="nodeName">${empty node ? 'top' : node.name}</b>
    <tt:navigateButton key="${node.parentKey}" link="up" style="button"/>
  </tt:controlBar>
</tt:treeTable>
