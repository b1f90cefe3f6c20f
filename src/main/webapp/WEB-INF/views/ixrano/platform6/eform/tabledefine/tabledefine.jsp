<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<c:set var="base" value="${ctx}/platform/eform/tabledefine/"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>自定义表</title></head>
<body>
<h1>自定义表</h1>
<form id="table" method="post" action="${base}add">
    表名 <input name="tableName"> 标题 <input name="tableTitle"> 子表 <input name="subTableName"> 子表外键 <input name="subColumnName">
    流程表 <select name="tableIsBpm"><option value="N">否</option><option value="Y">是</option></select>
    <input type="hidden" name="tableIsCreated" value="N">
    <input type="hidden" name="str">
    <button type="submit">新增表</button>
</form>
<form id="search">表名 <input name="tableName"> <button type="submit">查询</button></form>
<table id="rows" border="1">
    <thead><tr><th>ID</th><th>表名</th><th>标题</th><th>已建表</th><th>版本</th><th></th></tr></thead>
    <tbody></tbody>
</table>
<p>共 <span id="total">0</span> 条</p>
<h2>字段 <span id="columnsOf"></span></h2>
<table id="columns" border="1">
    <thead><tr><th></th><th>英文名称</th><th>中文名称</th><th>类型</th><th>长度</th><th>通用代码</th><th></th></tr></thead>
    <tbody></tbody>
</table>
<p><button id="version">所选字段新建版本</button> <button id="deleteColumns">删除所选字段</button></p>
<h2>新增字段</h2>
<form id="column" method="post" action="${ctx}/platform/eform/cbbClient/addcolumn">
    <p>表ID <input name="tableId"></p>
    <p>英文名称 <input name="colName"> 中文名称 <input name="colLabel"></p>
    <p>类型 <select name="colType"><option>VARCHAR2</option><option>NUMBER</option><option>DATE</option><option>CLOB</option><option>BLOB</option></select>
        长度 <input name="colLength"> 小数位 <input name="attribute02" value="0"> 顺序 <input name="colOrder">
        日期格式 <select name="attribute03"><option value="1">日期时间</option><option value="2">日期</option></select></p>
    <p>控件 <input name="elementType" value="text"> 必填 <input name="colIsMust" value="N"> 显示 <input name="colIsVisible" value="Y">
        编辑 <input name="colIsEdit" value="Y"> 查询 <input name="colIsSearch" value="N"> 详情 <input name="colIsDetail" value="Y">
        列表显示 <input name="colIsTabVisible" value="Y"></p>
    <input type="hidden" name="str">
    <button type="submit">新增字段</button>
</form>
<script>
var base = '${base}';
var client = '${ctx}/platform/eform/cbbClient/';
function toStr(form, names) {
    var data = {};
    names.forEach(function (k) { var v = form.elements[k].value; if (v) data[k] = v; });
    form.elements.str.value = JSON.stringify(data);
}
document.getElementById('table').onsubmit = function () {
    toStr(this, ['tableName', 'tableTitle', 'subTableName', 'subColumnName', 'tableIsBpm', 'tableIsCreated']);
};
document.getElementById('column').onsubmit = function () {
    toStr(this, ['colName', 'colLabel', 'colType', 'colLength', 'attribute02', 'attribute03', 'colOrder', 'elementType', 'colIsMust',
        'colIsVisible', 'colIsEdit', 'colIsSearch', 'colIsDetail', 'colIsTabVisible']);
};
function load() {
    var name = document.getElementById('search').elements.tableName.value;
    fetch(base + 'list?page=1&rows=100&tableName=' + encodeURIComponent(name))
        .then(function (r) { return r.json(); })
        .then(function (data) {
            document.getElementById('total').textContent = data.total;
            var body = document.querySelector('#rows tbody');
            body.innerHTML = '';
            data.rows.forEach(function (row) {
                var tr = document.createElement('tr');
                [row.id, row.tableName, row.tableTitle, row.tableIsCreated, row.attribute08].forEach(function (v) {
                    var td = document.createElement('td'); td.textContent = v == null ? '' : v; tr.appendChild(td);
                });
                var id = encodeURIComponent(row.id);
                var td = document.createElement('td');
                td.innerHTML = '<a href="' + base + 'initedit?id=' + id + '">编辑</a> '
                    + '<a href="' + base + 'initlistversion?tableId=' + id + '">版本</a> '
                    + '<a href="' + base + 'inituseversion?tableId=' + id + '">启用版本</a> '
                    + '<a href="' + base + 'initdesignversion?tableId=' + id + '">表单设计</a> '
                    + '<a href="' + base + 'newtemplet?tableId=' + id + '&isCreated=' + row.tableIsCreated + '">字段模板</a> '
                    + '<button data-columns="' + row.id + '">字段</button> '
                    + '<button data-op="createtable" data-id="' + row.id + '">建表</button> '
                    + '<button data-op="droptable" data-id="' + row.id + '">删表</button> '
                    + '<button data-op="delete" data-id="' + row.id + '">删除</button>';
                tr.appendChild(td);
                body.appendChild(tr);
            });
        });
}
document.getElementById('search').onsubmit = function (e) { e.preventDefault(); load(); };
var tableId = null;
function loadColumns() {
    document.getElementById('columnsOf').textContent = tableId;
    document.getElementById('column').elements.tableId.value = tableId;
    fetch(base + 'listcolumn', {method: 'POST', headers: {'Content-Type': 'application/x-www-form-urlencoded'},
        body: 'tableId=' + encodeURIComponent(tableId)})
        .then(function (r) { return r.json(); })
        .then(function (cols) {
            var body = document.querySelector('#columns tbody');
            body.innerHTML = '';
            cols.forEach(function (col) {
                var tr = document.createElement('tr');
                var td = document.createElement('td');
                td.innerHTML = '<input type="checkbox" value="' + col.id + '">';
                tr.appendChild(td);
                [col.colName, col.colLabel, col.colType, col.colLength, col.attribute01].forEach(function (v) {
                    var td = document.createElement('td'); td.textContent = v == null ? '' : v; tr.appendChild(td);
                });
                td = document.createElement('td');
                td.innerHTML = '<a href="' + base + 'initeditcol?id=' + encodeURIComponent(col.id) + '">编辑</a> '
                    + '<a href="' + base + 'newlookup?columnId=' + encodeURIComponent(col.id) + '&tableId=' + encodeURIComponent(tableId)
                    + '">通用代码</a>';
                tr.appendChild(td);
                body.appendChild(tr);
            });
        });
}
function checkedColumns() {
    return Array.prototype.map.call(document.querySelectorAll('#columns input:checked'), function (c) { return c.value; });
}
document.getElementById('version').onclick = function () {
    location.href = base + 'initversion?tableId=' + encodeURIComponent(tableId) + '&ids=' + encodeURIComponent(JSON.stringify(checkedColumns()));
};
document.getElementById('deleteColumns').onclick = function () {
    fetch(client + 'deletecolumn', {method: 'POST', headers: {'Content-Type': 'application/x-www-form-urlencoded'},
        body: 'id=' + encodeURIComponent(JSON.stringify(checkedColumns()))})
        .then(function (r) { return r.json(); })
        .then(function (answer) { if (!answer.success) alert(answer.msg); loadColumns(); });
};
document.querySelector('#rows tbody').onclick = function (e) {
    if (e.target.getAttribute('data-columns')) {
        tableId = e.target.getAttribute('data-columns');
        loadColumns();
        return;
    }
    var op = e.target.getAttribute('data-op');
    if (!op) return;
    var url = (op == 'delete' ? base : client) + op;
    fetch(url, {method: 'POST', headers: {'Content-Type': 'application/x-www-form-urlencoded'},
        body: 'id=' + encodeURIComponent(e.target.getAttribute('data-id'))})
        .then(function (r) { return r.json(); })
        .then(function (answer) { if (!answer.success) alert(answer.msg); load(); });
};
load();
</script>
</body>
</html>
