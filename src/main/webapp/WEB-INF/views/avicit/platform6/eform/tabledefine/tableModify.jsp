<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>编辑自定义表</title></head>
<body>
<h1>编辑自定义表</h1>
<p>已建表: <span id="tableIsCreated"><c:out value="${tableIsCreated}"/></span></p>
<input type="hidden" id="result" value="<c:out value='${result}'/>">
<form id="table" method="post" action="${pageContext.request.contextPath}/platform/eform/tabledefine/edit">
    <input type="hidden" name="id" value="<c:out value='${id}'/>">
    <p>表名 <input name="tableName"> 标题 <input name="tableTitle"></p>
    <p>子表 <input name="subTableName"> 子表外键 <input name="subColumnName"></p>
    <p>流程表 <input name="tableIsBpm"> 上传 <input name="tableIsUpload"></p>
    <input type="hidden" name="str">
    <button type="submit">保存</button>
</form>
<script>
var names = ['tableName', 'tableTitle', 'subTableName', 'subColumnName', 'tableIsBpm', 'tableIsUpload'];
var form = document.getElementById('table');
var result = JSON.parse(document.getElementById('result').value);
names.forEach(function (k) { form.elements[k].value = result[k] == null ? '' : result[k]; });
form.onsubmit = function () {
    var data = {};
    names.forEach(function (k) { var v = this.elements[k].value; if (v) data[k] = v; }, this);
    this.elements.str.value = JSON.stringify(data);
};
</script>
</body>
</html>
