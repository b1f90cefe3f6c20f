<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>视图设计</title></head>
<body>
<h1>视图设计</h1>
<form id="viewContent" method="post" action="${pageContext.request.contextPath}/api/platform6/eform/EformViewContentRest/insertViewContent/v1">
    <p>视图 <input name="viewId" value="<c:out value='${id}'/>" readonly></p>
    <p>版本 <input name="viewVersion"></p>
    <p>结构 <textarea name="viewSchema"></textarea></p>
    <p>布局 <textarea name="viewLayout"></textarea></p>
    <button type="submit">保存</button>
</form>
<pre id="result"></pre>
<script>
document.getElementById('viewContent').onsubmit = function () {
    var base64 = function (text) { return btoa(unescape(encodeURIComponent(text))); };
    var data = {viewId: this.elements.viewId.value, viewVersion: this.elements.viewVersion.value,
        viewSchema: base64(this.elements.viewSchema.value), viewLayout: base64(this.elements.viewLayout.value)};
    fetch(this.action, {method: 'POST', headers: {'Content-Type': 'application/json;charset=UTF-8'}, body: JSON.stringify(data)})
        .then(function (r) { return r.text(); }).then(function (t) { document.getElementById('result').textContent = t; });
    return false;
};
</script>
</body>
</html>
