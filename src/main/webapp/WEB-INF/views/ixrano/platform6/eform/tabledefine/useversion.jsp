<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>启用版本</title></head>
<body>
<h1>启用版本</h1>
<p>表: <c:out value="${tableId}"/></p>
<table border="1">
    <thead><tr><th>版本号</th><th>表单</th><th>默认</th></tr></thead>
    <tbody>
    <c:forEach var="form" items="${list}">
        <tr><td><c:out value="${form.attribute08}"/></td><td><c:out value="${form.formName}"/></td><td><c:out value="${form.formIsDefalt}"/></td></tr>
    </c:forEach>
    </tbody>
</table>
<form id="use" method="post" action="${pageContext.request.contextPath}/platform/eform/tabledefine/useversion">
    <input type="hidden" name="tableId" value="<c:out value='${tableId}'/>">
    <p>版本 <select name="attribute08">
        <c:forEach var="form" items="${list}">
            <option value="<c:out value='${form.attribute08}'/>"><c:out value="${form.attribute08}"/></option>
        </c:forEach>
    </select></p>
    <input type="hidden" name="str">
    <button type="submit">启用</button>
</form>
<script>
document.getElementById('use').onsubmit = function () {
    this.elements.str.value = JSON.stringify({attribute08: this.elements.attribute08.value});
};
</script>
</body>
</html>
