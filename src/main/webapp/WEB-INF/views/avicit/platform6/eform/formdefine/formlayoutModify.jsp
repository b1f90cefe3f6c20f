<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="crud" value="${pageContext.request.contextPath}/platform/eform/cbbCRUDClient/"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><base href="${pageContext.request.contextPath}/"><title><c:out value="${table.tableTitle}"/> 编辑</title></head>
<body>
<h1><c:out value="${table.tableTitle}"/> 编辑</h1>
<form id="row" method="post" action="${crud}edit">
    <input type="hidden" name="tableId" value="<c:out value='${table.id}'/>">
    <input type="hidden" name="version" value="<c:out value='${version}'/>">
    <input type="hidden" name="id" value="<c:out value='${id}'/>">
    ${layout}
    <button type="submit"><c:out value="${saveButton.buttonName}" default="保存"/></button>
</form>
<%@ include file="formlayoutForm.jspf" %>
<script>
var comId = '<c:out value="${id}"/>';
fill(JSON.parse('${result}'));
</script>
</body>
</html>
