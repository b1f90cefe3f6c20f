<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/platform/eform/tabledefine/"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>选择通用代码</title></head>
<body>
<h1>选择通用代码</h1>
<form id="lookup" method="post" action="${base}savelookup">
    <input type="hidden" name="columnId" value="<c:out value='${columnId}'/>">
    <input type="hidden" name="tableId" value="<c:out value='${param.tableId}'/>">
    <p>通用代码类型 <input name="lookupType"></p>
    <button type="submit">确定</button>
</form>
<form method="post" action="${base}deleteSysCode">
    <input type="hidden" name="tableId" value="<c:out value='${param.tableId}'/>">
    <input type="hidden" name="colId" value="[&#034;<c:out value='${columnId}'/>&#034;]">
    <button type="submit">取消通用代码</button>
</form>
</body>
</html>
