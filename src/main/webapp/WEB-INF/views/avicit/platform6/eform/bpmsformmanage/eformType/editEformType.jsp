<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>编辑表单分类</title></head>
<body>
<h1>编辑表单分类</h1>
<form id="eformType" method="post" action="${pageContext.request.contextPath}/platform/eform/bpmsManageController/subEditEformType">
    <input type="hidden" name="id" value="<c:out value='${eformType.id}'/>">
    <input type="hidden" name="parentId" value="<c:out value='${eformType.parentId}'/>">
    <input type="hidden" name="orgIdentity" value="<c:out value='${eformType.orgIdentity}'/>">
    <input type="hidden" name="version" value="<c:out value='${eformType.version}'/>">
    <p>名称 <input name="name" value="<c:out value='${eformType.name}'/>"></p>
    <p>排序 <input name="sort" value="<c:out value='${eformType.sort}'/>"></p>
    <p>描述 <textarea name="description"><c:out value="${eformType.description}"/></textarea></p>
    <input type="hidden" name="formDataJson">
    <button type="submit">保存</button>
</form>
<script>
document.getElementById('eformType').onsubmit = function () {
    var data = {};
    ['id', 'parentId', 'orgIdentity', 'version', 'name', 'sort', 'description'].forEach(function (k) { data[k] = this.elements[k].value; }, this);
    if (!data.version) delete data.version;
    if (!data.sort) delete data.sort;
    this.elements.formDataJson.value = JSON.stringify(data);
};
</script>
</body>
</html>
