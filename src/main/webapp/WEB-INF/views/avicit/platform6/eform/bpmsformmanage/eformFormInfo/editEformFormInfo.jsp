<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>编辑表单</title></head>
<body>
<h1>编辑表单</h1>
<form id="eformFormInfo" method="post" action="${pageContext.request.contextPath}/platform/eform/bpmsManageController/subEditEformFormInfo">
    <input type="hidden" name="id" value="<c:out value='${eformFormInfo.id}'/>">
    <input type="hidden" name="eformComponentId" value="<c:out value='${eformFormInfo.eformComponentId}'/>">
    <input type="hidden" name="version" value="<c:out value='${eformFormInfo.version}'/>">
    <p>名称 <input name="formName" value="<c:out value='${eformFormInfo.formName}'/>"></p>
    <p>编码 <input name="formCode" value="<c:out value='${eformFormInfo.formCode}'/>"></p>
    <p>风格 <input name="formStyle" value="<c:out value='${eformFormInfo.formStyle}'/>"></p>
    <p>流程表单 <input name="isBpm" value="<c:out value='${eformFormInfo.isBpm}'/>"></p>
    <p>当前版本 <input name="currentVersion" value="<c:out value='${eformFormInfo.currentVersion}'/>"></p>
    <p>数据源 <input name="dataSourceId" value="<c:out value='${eformFormInfo.dataSourceId}'/>">
        <span id="dataSourceName"><c:out value="${dataSourceName}"/></span></p>
    <p>已设计 <span id="haveDesigned"><c:out value="${haveDesigned}" default="N"/></span></p>
    <input type="hidden" name="formDataJson">
    <button type="submit">保存</button>
</form>
<script>
document.getElementById('eformFormInfo').onsubmit = function () {
    var data = {};
    ['id', 'eformComponentId', 'version', 'formName', 'formCode', 'formStyle', 'isBpm', 'currentVersion', 'dataSourceId']
        .forEach(function (k) { data[k] = this.elements[k].value; }, this);
    if (!data.version) delete data.version;
    this.elements.formDataJson.value = JSON.stringify(data);
};
</script>
</body>
</html>
