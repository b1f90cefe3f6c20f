<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- The data of a custom table (BpmsFormLayoutController.index): its search fields, buttons and grid; the rows come from the form table's list handler. --%>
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
        <c:forEach items="${bpmColumns}" var="col"><th><c:out value="${col.colLabel}"/></th></c:forEach>
        <c:forEach items="${activityColumns}" var="col"><th><c:out value="${col.colLabel}"/></th></c:forEach>
        <c:forEach items="${stateColumns}" var="col"><th><c:out value="${col.colLabel}"/></th></c:forEach>
        <th><c:forEach items="${detailColumns}" var="col"><c:out value="${col.colLabel}"/></c:forEach></th>
    </tr></thead>
    <tbody id="rows"></tbody>
</table>
<p>共 <span id="total">0</span> 条</p>
<%@ include file="/WEB-INF/views/avicit/platform6/eform/formlayout/formlayoutGrid.jspf" %>
<script>
var tableId = '<c:out value="${table.id}"/>', version = '<c:out value="${version}"/>';
var bpm = '<c:out value="${table.tableIsBpm}"/>' === 'Y';
var grid = {
    search: document.getElementById('search'),
    rows: document.getElementById('rows'),
    total: document.getElementById('total'),
    columns: [<c:forEach items="${tabColumns}" var="col">'<c:out value="${col.colName}"/>', </c:forEach><c:forEach items="${bpmColumns}" var="col">'<c:out value="${col.colName}"/>', </c:forEach><c:forEach items="${activityColumns}" var="col">'<c:out value="${col.colName}"/>', </c:forEach><c:forEach items="${stateColumns}" var="col">'<c:out value="${col.colName}"/>', </c:forEach>],
    links: function (row) {
        var q = '?tableId=' + tableId + '&version=' + version + '&id=' + row.ID;
        return bpm ? '<a href="' + crud + 'bpm' + q + '">流程</a>'
            : '<a href="' + crud + 'detail' + q + '">查看</a> <a href="' + crud + 'get' + q + '">编辑</a>';
    }
};
grid.search.onsubmit = function (e) { e.preventDefault(); load(grid); };
if (document.getElementById('delete')) document.getElementById('delete').onclick = function () { remove(grid, tableId); };
load(grid);
</script>
</body>
</html>
