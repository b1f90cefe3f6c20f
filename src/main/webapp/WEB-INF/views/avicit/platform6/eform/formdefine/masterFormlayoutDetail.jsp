<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><base href="${pageContext.request.contextPath}/"><title><c:out value="${table.tableTitle}"/> 查看（子表）</title></head>
<body>
<h1><c:out value="${table.tableTitle}"/> 查看（子表）</h1>
<p><c:out value="${fkName}"/>: <c:out value="${fkValue}"/></p>
<form id="row">
    ${layout}
</form>
<%@ include file="formlayoutForm.jspf" %>
<script>
var comId = '<c:out value="${id}"/>';
fill(JSON.parse('${result}'));
[].forEach.call(document.getElementById('row').elements, function (e) { e.disabled = true; });
</script>
</body>
</html>
