<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>字段模板</title></head>
<body>
<h1>字段模板</h1>
<p>表: <span id="tableId"><c:out value="${tableId}"/></span> 已建表: <span id="isCreated"><c:out value="${isCreated}"/></span></p>
<p>应用 <input id="appId" value="<c:out value='${empty param.appId ? "eform" : param.appId}'/>"> <button id="reload">刷新</button></p>
<ul id="tree"></ul>
<form id="templet" method="post" action="${ctx}/platform/eform/tabledefine/savetemplet">
    <input type="hidden" name="tableId" value="<c:out value='${tableId}'/>">
    <input type="hidden" name="treeids">
    <button type="submit">确定</button>
</form>
<script>
var tableId = document.getElementById('templet').elements.tableId.value;
function node(n) {
    var li = document.createElement('li');
    if (n.type == 'C') li.innerHTML = '<input type="checkbox" value="' + n.id + '"' + (n.checked ? ' checked' : '') + '> ';
    li.appendChild(document.createTextNode(n.text));
    if (n.children && n.children.length) {
        var ul = document.createElement('ul');
        n.children.forEach(function (c) { ul.appendChild(node(c)); });
        li.appendChild(ul);
    }
    return li;
}
function load() {
    var app = encodeURIComponent(document.getElementById('appId').value);
    fetch('${ctx}/platform/cbbTemplet/' + app + '/-1/-1/' + encodeURIComponent(tableId) + '/getTempletTreegrid')
        .then(function (r) { return r.json(); })
        .then(function (nodes) {
            var tree = document.getElementById('tree');
            tree.innerHTML = '';
            (nodes || []).forEach(function (n) { tree.appendChild(node(n)); });
        });
}
document.getElementById('reload').onclick = load;
document.getElementById('templet').onsubmit = function () {
    this.elements.treeids.value = Array.prototype.map.call(document.querySelectorAll('#tree input:checked'),
        function (c) { return c.value; }).join(',');
};
load();
</script>
</body>
</html>
