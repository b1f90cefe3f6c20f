<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:url var="addUrl" value="/platform/eform/cbbCRUDClient/add"><c:param name="tableId" value="${table.id}"/><c:param name="version" value="${version}"/></c:url>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title><c:out value="${table.tableTitle}"/></title></head>
<body>
<h1><c:out value="${table.tableTitle}"/></h1>
<form id="search">
    <input type="hidden" name="tableId" value="<c:out value='${table.id}'/>">
    <c:forEach items="${searchColumns}" var="col">
        <c:out value="${col.colLabel}"/>
        <c:choose>
            <c:when test="${col.colType == 'DATE'}"><input name="<c:out value='${col.colName}'/>_s"> - <input name="<c:out value='${col.colName}'/>_e"></c:when>
            <c:otherwise><input name="<c:out value='${col.colName}'/>"></c:otherwise>
        </c:choose>
    </c:forEach>
    <button type="submit">查询</button>
</form>
<p>
    <a href="<c:out value='${addUrl}'/>">新增</a>
    <c:forEach items="${customButtons}" var="button">
        <button type="button" data-code="<c:out value='${button.buttonCode}'/>"><c:out value="${button.buttonName}"/></button>
    </c:forEach>
    <c:if test="${deleteButton != null}"><button type="button" id="delete"><c:out value="${deleteButton.buttonName}"/></button></c:if>
</p>
<table border="1">
    <thead><tr><th></th>
        <c:forEach items="${tabColumns}" var="col"><th><c:out value="${col.colLabel}"/></th></c:forEach>
        <th><c:forEach items="${detailColumns}" var="col"><c:out value="${col.colLabel}"/></c:forEach></th>
    </tr></thead>
    <tbody id="rows"></tbody>
</table>
<p>共 <span id="total">0</span> 条</p>

<h2><c:out value="${subtable.tableTitle}"/></h2>
<form id="subsearch">
    <input type="hidden" name="tableId" value="<c:out value='${subtable.id}'/>">
    <c:forEach items="${subsearchColumns}" var="col">
        <c:out value="${col.colLabel}"/>
        <c:choose>
            <c:when test="${col.colType == 'DATE'}"><input name="<c:out value='${col.colName}'/>_s"> - <input name="<c:out value='${col.colName}'/>_e"></c:when>
            <c:otherwise><input name="<c:out value='${col.colName}'/>"></c:otherwise>
        </c:choose>
    </c:forEach>
    <button type="submit">查询</button>
</form>
<p>
    <a id="subadd" href="#">新增</a>
    <c:forEach items="${subcustomButtons}" var="button">
        <button type="button" data-code="<c:out value='${button.buttonCode}'/>"><c:out value="${button.buttonName}"/></button>
    </c:forEach>
    <c:if test="${subDeleteButton != null}"><button type="button" id="subdelete"><c:out value="${subDeleteButton.buttonName}"/></button></c:if>
</p>
<table border="1">
    <thead><tr><th></th>
        <c:forEach items="${subtabColumns}" var="col"><th><c:out value="${col.colLabel}"/></th></c:forEach>
        <th></th>
    </tr></thead>
    <tbody id="subrows"></tbody>
</table>
<p>共 <span id="subtotal">0</span> 条</p>
<%@ include file="formlayoutGrid.jspf" %>
<script>
var tableId = '<c:out value="${table.id}"/>', version = '<c:out value="${version}"/>';
var subtableId = '<c:out value="${subtable.id}"/>', subversion = '<c:out value="${subversion}"/>';
var fkName = '<c:out value="${table.subColumnName}"/>', fk = {};
var grid = {
    search: document.getElementById('search'),
    rows: document.getElementById('rows'),
    total: document.getElementById('total'),
    columns: [<c:forEach items="${tabColumns}" var="col">'<c:out value="${col.colName}"/>', </c:forEach>],
    links: function (row) {
        var q = '?tableId=' + tableId + '&version=' + version + '&id=' + row.ID;
        return '<a href="' + crud + 'detail' + q + '">查看</a> <a href="' + crud + 'get' + q + '">编辑</a>'
            + ' <a href="#" onclick="showSub(\'' + row.ID + '\'); return false;">明细</a>';
    }
};
var subgrid = {
    search: document.getElementById('subsearch'),
    rows: document.getElementById('subrows'),
    total: document.getElementById('subtotal'),
    columns: [<c:forEach items="${subtabColumns}" var="col">'<c:out value="${col.colName}"/>', </c:forEach>],
    links: function (row) {
        var q = '?tableId=' + subtableId + '&version=' + subversion + '&ptableId=' + tableId + '&id=' + row.ID;
        return '<a href="' + crud + 'detail' + q + '">查看</a> <a href="' + crud + 'get' + q + '">编辑</a>';
    }
};
function showSub(id) {
    fk[fkName] = id;
    document.getElementById('subadd').href = crud + 'add?tableId=' + subtableId + '&version=' + subversion
        + '&ptableId=' + tableId + '&fkvalue=' + encodeURIComponent(id);
    load(subgrid, fk);
}
grid.search.onsubmit = function (e) { e.preventDefault(); load(grid); };
subgrid.search.onsubmit = function (e) { e.preventDefault(); load(subgrid, fk); };
if (document.getElementById('delete')) document.getElementById('delete').onclick = function () { remove(grid, tableId); };
if (document.getElementById('subdelete')) document.getElementById('subdelete').onclick = function () { remove(subgrid, subtableId, fk); };
load(grid);
</script>
</body>
</html>
