<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/platform/eform/tabledefine/"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>版本</title></head>
<body>
<h1>版本</h1>
<p>表: <span id="tableId"><c:out value="${tableId}"/></span></p>
<table id="versions" border="1">
    <thead><tr><th>版本号</th><th>说明</th><th></th></tr></thead>
    <tbody></tbody>
</table>
<h2>版本字段 <span id="version"></span></h2>
<table id="columns" border="1">
    <thead><tr><th>英文名称</th><th>中文名称</th><th>类型</th><th>长度</th></tr></thead>
    <tbody></tbody>
</table>
<script>
var base = '${base}';
var tableId = document.getElementById('tableId').textContent;
function post(url, body) {
    return fetch(base + url, {method: 'POST', headers: {'Content-Type': 'application/x-www-form-urlencoded'}, body: body})
        .then(function (r) { return r.json(); });
}
function row(body, values, actions) {
    var tr = document.createElement('tr');
    values.forEach(function (v) { var td = document.createElement('td'); td.textContent = v == null ? '' : v; tr.appendChild(td); });
    if (actions) { var td = document.createElement('td'); td.innerHTML = actions; tr.appendChild(td); }
    body.appendChild(tr);
}
function load() {
    post('listversion', 'tableId=' + encodeURIComponent(tableId)).then(function (versions) {
        var body = document.querySelector('#versions tbody');
        body.innerHTML = '';
        versions.forEach(function (v) {
            row(body, [v.versionValue, v.versionDesc], '<button data-columns="' + v.versionValue + '">字段</button> '
                + '<button data-delete="' + v.versionValue + '">删除</button>');
        });
    });
}
document.querySelector('#versions tbody').onclick = function (e) {
    var version = e.target.getAttribute('data-columns');
    if (version) {
        document.getElementById('version').textContent = version;
        post('getColumnByVersion', 'tableId=' + encodeURIComponent(tableId) + '&version=' + encodeURIComponent(version)).then(function (cols) {
            var body = document.querySelector('#columns tbody');
            body.innerHTML = '';
            cols.forEach(function (c) { row(body, [c.colName, c.colLabel, c.colType, c.colLength]); });
        });
    }
    version = e.target.getAttribute('data-delete');
    if (version) {
        post('deleteversion', 'tableId=' + encodeURIComponent(tableId) + '&id=' + encodeURIComponent(JSON.stringify([version]))).then(load);
    }
};
load();
</script>
</body>
</html>
