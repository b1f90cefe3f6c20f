<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>编辑模块</title></head>
<body>
<h1>编辑模块</h1>
<form id="eformComponent" method="post" action="${pageContext.request.contextPath}/platform/eform/bpmsManageController/subEditEformComponent">
    <input type="hidden" name="id" value="<c:out value='${eformComponent.id}'/>">
    <input type="hidden" name="eformTypeId" value="<c:out value='${eformComponent.eformTypeId}'/>">
    <input type="hidden" name="version" value="<c:out value='${eformComponent.version}'/>">
    <p>名称 <input name="componentName" value="<c:out value='${eformComponent.componentName}'/>"></p>
    <input type="hidden" name="formDataJson">
    <button type="submit">保存</button>
</form>
<script>
document.getElementById('eformComponent').onsubmit = function () {
    var data = {};
    ['id', 'eformTypeId', 'version', 'componentName'].forEach(function (k) { data[k] = this.elements[k].value; }, this);
    if (!data.version) delete data.version;
    this.elements.formDataJson.value = JSON.stringify(data);
};
</script>
</body>
</html>
