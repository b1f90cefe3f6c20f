<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/platform/eform/tabledefine/"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>新建版本</title></head>
<body>
<h1>新建版本 <c:out value="${cbbtable.tableName}"/> <c:out value="${cbbtable.tableTitle}"/></h1>
<table border="1">
    <thead><tr><th>英文名称</th><th>中文名称</th><th>类型</th><th>长度</th></tr></thead>
    <tbody>
    <c:forEach var="col" items="${cbbcol}">
        <tr><td><c:out value="${col.colName}"/></td><td><c:out value="${col.colLabel}"/></td>
            <td><c:out value="${col.colType}"/></td><td><c:out value="${col.colLength}"/></td></tr>
    </c:forEach>
    </tbody>
</table>
<form id="version" method="post" action="${base}addversion">
    <input type="hidden" name="tableId" value="<c:out value='${tableId}'/>">
    <input type="hidden" name="ids" value="<c:out value='${ids}'/>">
    <p>版本号 <input name="versionValue"> <span id="unique"></span></p>
    <p>说明 <input name="versionDesc"></p>
    <input type="hidden" name="str">
    <button type="submit">保存</button>
</form>
<script>
var form = document.getElementById('version');
form.elements.versionValue.onchange = function () {
    fetch('${base}' + encodeURIComponent(this.value) + '/' + encodeURIComponent(form.elements.tableId.value) + '/validateVersion')
        .then(function (r) { return r.json(); })
        .then(function (answer) { document.getElementById('unique').textContent = answer.isUnique == 'false' ? '版本已存在，保存将覆盖' : ''; });
};
form.onsubmit = function () {
    this.elements.str.value = JSON.stringify({versionValue: this.elements.versionValue.value, versionDesc: this.elements.versionDesc.value});
};
</script>
</body>
</html>
