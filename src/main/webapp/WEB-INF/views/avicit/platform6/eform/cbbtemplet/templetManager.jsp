<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/${url}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>字段模板</title></head>
<body>
<h1>字段模板</h1>
<p>应用 <input id="appId" value="<c:out value='${empty param.appId ? "eform" : param.appId}'/>"> <button id="reload">刷新</button>
    <a id="addRoot" href="#">新增根节点</a></p>
<form id="search">节点名称 <input name="search_text"> <button type="submit">查询</button></form>
<ul id="tree"></ul>
<h2>模板字段 <span id="templetName"></span> <a id="addField" href="#"></a></h2>
<table id="fields" border="1">
    <thead><tr><th>英文名称</th><th>类型</th><th>长度</th><th>必填</th><th>通用代码</th><th></th></tr></thead>
    <tbody></tbody>
</table>
<p>共 <span id="total">0</span> 条</p>
<h2>通用代码值</h2>
<ul id="codes"></ul>
<script>
var base = '${base}';
var templet = null;
function app() { return encodeURIComponent(document.getElementById('appId').value); }
function get(url) { return fetch(base + url).then(function (r) { return r.json(); }); }
function post(url, body) {
    return fetch(base + url, {method: 'POST', headers: {'Content-Type': 'application/json'}, body: JSON.stringify(body)})
        .then(function (r) { return r.json(); });
}
function el(tag, text, attrs) {
    var e = document.createElement(tag);
    if (text) e.textContent = text;
    for (var k in attrs || {}) e.setAttribute(k, attrs[k]);
    return e;
}
function node(n) {
    var li = el('li', n.text + ' ');
    var type = n.attributes ? n.attributes.type : '';
    if (type != 'C') li.appendChild(el('a', '新增下级 ', {href: base + app() + '/' + n.id + '/' + type + '/operation/add'}));
    li.appendChild(el('a', '编辑 ', {href: base + app() + '/' + n.id + '/' + type + '/operation/edit'}));
    li.appendChild(el('button', '删除', {'data-delete': n.id}));
    if (type == 'C') li.appendChild(el('button', '字段', {'data-templet': n.id, 'data-name': n.text}));
    if (n.children && n.children.length) {
        var ul = el('ul');
        n.children.forEach(function (c) { ul.appendChild(node(c)); });
        li.appendChild(ul);
    }
    return li;
}
function showTree(nodes) {
    var tree = document.getElementById('tree');
    tree.innerHTML = '';
    (nodes || []).forEach(function (n) { tree.appendChild(node(n)); });
}
function loadTree() { get(app() + '/-1/-1/getTempletTree').then(showTree); }
function loadFields() {
    get(templet + '/' + app() + '/searchByPage?page=1&rows=100').then(function (data) {
        document.getElementById('total').textContent = data.total;
        var body = document.querySelector('#fields tbody');
        body.innerHTML = '';
        (data.rows || []).forEach(function (row) {
            var tr = el('tr');
            [row.colName, row.colType, row.colLength, row.colIsMust, row.isLookup ? row.attribute01 : ''].forEach(function (v) {
                tr.appendChild(el('td', v == null ? '' : String(v)));
            });
            var td = el('td');
            td.appendChild(el('a', '编辑 ', {href: base + app() + '/' + templet + '/operation/edit/' + row.id}));
            td.appendChild(el('button', '删除', {'data-field': row.id}));
            td.appendChild(el('a', ' 选择通用代码 ', {href: base + 'syslookupJsp?fieldId=' + row.id + '&templetId=' + templet + '&sysId=' + app()}));
            if (row.isLookup) {
                td.appendChild(el('button', '代码值', {'data-codes': row.id}));
                td.appendChild(el('button', '取消通用代码', {'data-unbind': row.id}));
            }
            tr.appendChild(td);
            body.appendChild(tr);
        });
    });
}
document.getElementById('reload').onclick = loadTree;
document.getElementById('addRoot').onclick = function () { location.href = base + app() + '/-1/D/operation/add'; return false; };
document.getElementById('search').onsubmit = function (e) {
    e.preventDefault();
    get(app() + '/search?search_text=' + encodeURIComponent(this.elements.search_text.value)).then(showTree);
};
document.getElementById('tree').onclick = function (e) {
    var id = e.target.getAttribute('data-delete');
    if (id) {
        post('operation/doCheck', [id]).then(function (check) {
            if (check.rsflag === false) { alert('模板已关联表，不能删除'); return; }
            post('operation/deleteTree', [id]).then(loadTree);
        });
    }
    id = e.target.getAttribute('data-templet');
    if (id) {
        templet = id;
        document.getElementById('templetName').textContent = e.target.getAttribute('data-name');
        var add = document.getElementById('addField');
        add.textContent = '新增字段';
        add.href = base + app() + '/' + templet + '/operation/add/null';
        loadFields();
    }
};
document.querySelector('#fields tbody').onclick = function (e) {
    var id = e.target.getAttribute('data-field');
    if (id) post('operation/deleteField', [id]).then(loadFields);
    id = e.target.getAttribute('data-unbind');
    if (id) post('operation/deleteSysCode', [id]).then(loadFields);
    id = e.target.getAttribute('data-codes');
    if (id) {
        get(id + '/' + app() + '/searchCodeByPage?page=1&rows=100').then(function (data) {
            var codes = document.getElementById('codes');
            codes.innerHTML = '';
            (data.rows || []).forEach(function (c) { codes.appendChild(el('li', c.lookupCode + ' ' + c.lookupName)); });
        });
    }
};
loadTree();
</script>
</body>
</html>
