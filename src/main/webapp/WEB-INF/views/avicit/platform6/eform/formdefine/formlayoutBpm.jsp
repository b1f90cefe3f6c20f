<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="crud" value="${pageContext.request.contextPath}/platform/eform/cbbCRUDClient/"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><base href="${pageContext.request.contextPath}/"><title><c:out value="${table.tableTitle}"/> 流程</title></head>
<body>
<h1><c:out value="${table.tableTitle}"/> 流程</h1>
<p>流程实例 <c:out value="${entryId}"/> 执行 <c:out value="${executionId}"/> 任务 <c:out value="${taskId}"/></p>
<form id="row" method="post" action="${crud}bpm">
    <input type="hidden" name="tableId" value="<c:out value='${table.id}'/>">
    <input type="hidden" name="version" value="<c:out value='${version}'/>">
    <input type="hidden" name="id" value="<c:out value='${formId}'/>">
    ${layout}
    <button type="submit">保存</button>
</form>
<%@ include file="formlayoutForm.jspf" %>
<script>
var comId = '<c:out value="${formId}"/>';
fill(${result});
document.getElementById('row').onsubmit = function () {
    [].forEach.call(this.elements, function (e) { e.disabled = false; });
};
</script>
</body>
</html>
