<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/${url}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>设备台账</title></head>
<body>
<h1>设备台账</h1>
<form id="search">
    编码 <input name="equipCode"> 名称 <input name="equipName"> 值 <input name="equipValue">
    <button type="submit">查询</button>
    <a href="${base}Add/null">新增</a>
</form>
<table id="rows" border="1">
    <thead><tr><th>编码</th><th>名称</th><th>值</th><th></th></tr></thead>
    <tbody></tbody>
</table>
<p>共 <span id="total">0</span> 条</p>
<script>
var base = '${base}';
function load() {
    var param = {};
    new FormData(document.getElementById('search')).forEach(function (v, k) { if (v) param[k] = v; });
    fetch(base + 'getDemoEquipsByPage?page=1&rows=100&param=' + encodeURIComponent(JSON.stringify(param)))
        .then(function (r) { return r.json(); })
        .then(function (data) {
            document.getElementById('total').textContent = data.total;
            var body = document.querySelector('#rows tbody');
            body.innerHTML = '';
            data.rows.forEach(function (row) {
                var tr = document.createElement('tr');
                [row.equipCode, row.equipName, row.equipValue].forEach(function (v) {
                    var td = document.createElement('td'); td.textContent = v == null ? '' : v; tr.appendChild(td);
                });
                var td = document.createElement('td');
                td.innerHTML = '<a href="' + base + 'Detail/' + row.id + '">查看</a> <a href="' + base + 'Edit/' + row.id
                    + '">编辑</a> <button data-id="' + row.id + '">删除</button>';
                tr.appendChild(td);
                body.appendChild(tr);
            });
        });
}
document.getElementById('search').onsubmit = function (e) { e.preventDefault(); load(); };
document.querySelector('#rows tbody').onclick = function (e) {
    var id = e.target.getAttribute('data-id');
    if (!id) return;
    fetch(base + 'delete', {method: 'POST', headers: {'Content-Type': 'application/json'}, body: JSON.stringify([id])})
        .then(load);
};
load();
</script>
</body>
</html>
