<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="crud" value="${pageContext.request.contextPath}/platform/eform/cbbCRUDClient/"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><base href="${pageContext.request.contextPath}/"><title><c:out value="${table.tableTitle}"/> 新增</title></head>
<body>
<h1><c:out value="${table.tableTitle}"/> 新增</h1>
<form id="row" method="post" action="${crud}${table.tableIsBpm == 'Y' ? 'addbpm' : 'add'}">
    <input type="hidden" name="tableId" value="<c:out value='${table.id}'/>">
    <input type="hidden" name="version" value="<c:out value='${version}'/>">
    <input type="hidden" name="comId" value="<c:out value='${comId}'/>">
    <c:if test="${table.tableIsBpm == 'Y'}"><p>流程定义 <input name="pdId"></p></c:if>
    ${layout}
    <button type="submit"><c:out value="${saveButton.buttonName}" default="保存"/></button>
</form>
<c:forEach items="${autoCode}" var="code">
    <input type="hidden" class="autoCode" data-name="<c:out value='${code.key}'/>" value="<c:out value='${code.value}'/>">
</c:forEach>
<%@ include file="formlayoutForm.jspf" %>
<script>
var comId = '<c:out value="${comId}"/>';
fill(${result});
[].forEach.call(document.querySelectorAll('.autoCode'), function (code) {
    var values = {};
    values[code.getAttribute('data-name')] = code.value;
    fill(values);
});
</script>
</body>
</html>
