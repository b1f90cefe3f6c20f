<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title><c:out value="${table.tableTitle}"/> 查询</title></head>
<body>
<h1><c:out value="${table.tableTitle}"/> 查询</h1>
<%-- the search panel of the list "datagrid": its conditions go to the list handler --%>
<form id="<c:out value='${datagrid}'/>search" method="post" action="${pageContext.request.contextPath}/platform/eform/cbbCRUDClient/list">
    <input type="hidden" name="tableId" value="<c:out value='${table.id}'/>">
    <input type="hidden" name="page" value="1">
    <input type="hidden" name="rows" value="100">
    <c:forEach items="${searchColumns}" var="col">
        <p><c:out value="${col.colLabel}"/>
        <c:choose>
            <c:when test="${col.colType == 'DATE'}"><input name="<c:out value='${col.colName}'/>_s"> - <input name="<c:out value='${col.colName}'/>_e"></c:when>
            <c:when test="${col.colName == colName}"><input name="<c:out value='${col.colName}'/>" value="<c:out value='${colValue}'/>"></c:when>
            <c:otherwise><input name="<c:out value='${col.colName}'/>"></c:otherwise>
        </c:choose>
        </p>
    </c:forEach>
    <button type="submit">查询</button>
</form>
</body>
</html>
