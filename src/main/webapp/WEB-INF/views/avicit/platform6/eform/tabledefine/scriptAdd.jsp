<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>按钮脚本</title></head>
<body>
<h1>按钮脚本 <c:out value="${entity.buttonName}"/> (<c:out value="${entity.buttonCode}"/>)</h1>
<form id="script" method="post" action="${pageContext.request.contextPath}/platform/eform/custom/saveScript">
    <input type="hidden" name="id" value="<c:out value='${entity.id}'/>">
    <input type="hidden" name="version" value="<c:out value='${entity.version}'/>">
    <input type="hidden" name="tableId" value="<c:out value='${entity.tableId}'/>">
    <input type="hidden" name="buttonCode" value="<c:out value='${entity.buttonCode}'/>">
    <input type="hidden" name="isDefault" value="<c:out value='${entity.isDefault}'/>">
    <p>前置脚本<br><textarea name="preJs" rows="8" cols="80"><c:out value="${entity.preJs}"/></textarea></p>
    <p>后置脚本<br><textarea name="postJs" rows="8" cols="80"><c:out value="${entity.postJs}"/></textarea></p>
    <p>事件类 <input name="eventClass" size="60" value="<c:out value='${entity.eventClass}'/>"></p>
    <input type="hidden" name="str">
    <button type="submit">保存</button>
</form>
<script>
document.getElementById('script').onsubmit = function () {
    var data = {};
    ['id', 'version', 'tableId', 'buttonCode', 'isDefault', 'preJs', 'postJs', 'eventClass'].forEach(function (k) { data[k] = this.elements[k].value; }, this);
    if (!data.version) delete data.version;
    this.elements.str.value = JSON.stringify(data);
};
</script>
</body>
</html>
