<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<c:set var="css" value="${empty formContentCss ? 'form.css' : formContentCss}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>表单设计</title>
<link rel="stylesheet" href="${ctx}/statics/${fn:escapeXml(css)}">
</head>
<body>
<h1>表单设计</h1>
<p>路径 <span id="formPath"><c:out value="${formPath}"/></span></p>
<p>表单 <span id="formName"><c:out value="${eformFormInfo.formName}"/></span>
    （<span id="formCode"><c:out value="${eformFormInfo.formCode}"/></span>，<c:out value="${eformFormInfo.formStyle}"/>）</p>
<p>数据表 <span id="tableName"><c:out value="${tableName}"/></span></p>
<%-- The saved design comes without its wrapper and with its quotes escaped for a script string, which is undone here;
     the stylesheet is a file of /statics/, saved as a link tag and handed back as its name. --%>
<form id="design" data-ctx="${ctx}" data-id="${fn:escapeXml(eformFormInfo.id)}"
      data-version="${fn:escapeXml(eformFormInfo.currentVersion)}" data-style="${fn:escapeXml(eformFormInfo.formStyle)}"
      data-bpm="${fn:escapeXml(eformFormInfo.isBpm)}" data-table="${fn:escapeXml(eformFormInfo.dataSourceId)}"
      data-lang="${fn:escapeXml(empty cookie.P_L_CODE ? 'zh_CN' : cookie.P_L_CODE.value)}">
<p>样式 <input name="css" value="${fn:escapeXml(css)}"></p>
<div id="formContent" class="mce-content-body" contenteditable="true">${fn:replace(formContent, '\\"', '"')}</div>
<button type="submit">保存</button> <span id="message"></span>
</form>
<pre id="columnsList" hidden><c:out value="${columnsList}"/></pre>
<script>
(function () {
    var design = document.getElementById('design');
    var info = design.dataset;
    var editor = document.getElementById('formContent');

    // With no design yet, the first one: a row for each column of the data source, its label and a text box.
    if (editor.innerHTML.trim() === '') {
        var body = editor.appendChild(document.createElement('table')).appendChild(document.createElement('tbody'));
        JSON.parse(document.getElementById('columnsList').textContent || '[]').forEach(function (col) {
            var row = body.insertRow();
            var label = row.insertCell();
            label.textContent = col.colComments || col.colName;
            var element = row.insertCell().appendChild(document.createElement('span'));
            element.className = 'element text-box';
            element.contentEditable = 'false';
            element.textContent = '[' + col.colName + ']';
            var attr = element.appendChild(document.createElement('span'));
            attr.className = 'eleattr-span';
            attr.style.display = 'none';
            attr.textContent = JSON.stringify({colName: col.colName, colLabel: label.textContent, domType: 'text-box',
                    elementType: 'text'});
        });
    }

    // UTF-8 bytes in Base64, as the resources read a byte[] from JSON
    function base64(text) {
        var bytes = '';
        new TextEncoder().encode(text || '').forEach(function (b) {
            bytes += String.fromCharCode(b);
        });
        return btoa(bytes);
    }

    // a bare string (an id, the content) is sent as it is
    function post(path, body) {
        return fetch(info.ctx + '/api/platform6/eform/' + path, {method: 'POST',
                headers: {'Content-Type': 'application/json;charset=UTF-8'},
                body: typeof body === 'string' ? body : JSON.stringify(body)})
            .then(function (r) { return r.json(); })
            .then(function (msg) {
                if (msg.retCode !== '200') {
                    throw new Error(msg.errorDesc);
                }
                return msg.responseBody;
            });
    }

    // The layout and script of the content, then the form's design of its version replaced by this one, with the
    // previous design's column details and sub table relations: a detail for each control bound to a column (the sub
    // tables' columns too), a relation for each sub table.
    design.onsubmit = function (e) {
        e.preventDefault();
        var message = document.getElementById('message');
        var content = '<div class="mce-content-body">' + editor.innerHTML + '</div>';
        var saved = {eformFormInfoId: info.id, attribute08: info.version};
        var layout, subTables;
        Promise.all([post('BpmsEditorRest/DocumentToLayout/v1', {dto1: content, dto2: info.lang, dto3: info.bpm === 'Y',
                dto4: info.style, dto5: info.id, dto6: false}), post('BpmsEditorRest/DocumentToSubtable/v1', content),
                post('cbbtabform/getByEntity/v1', saved)])
            .then(function (answers) {
                layout = answers[0];
                subTables = answers[1];
                var previous = answers[2];
                return previous && Promise.all([post('coldetail/deleteByTabFormId/v1', previous.id),
                        post('tablerelation/delByTargetId/v1', previous.id)]);
            })
            .then(function () {
                return post('cbbtabform/deleteByEntity/v1', saved);
            })
            .then(function () {
                saved.tableId = info.table;
                saved.formContent = base64(content);
                saved.formLayout = base64(layout.dom);
                saved.formScript = base64(layout.script);
                saved.tableCss = '<link rel="stylesheet" type="text/css" href="/statics/' + design.elements.css.value + '" />';
                return post('cbbtabform/save/v1', saved);
            })
            .then(function (tabFormId) {
                var calls = [];
                function detail(table, attr) {
                    calls.push(post('coldetail/save/v1', {columnId: table + '.' + attr.colName, tabFormId: tabFormId,
                            formInfoId: info.id, columnDetail: base64(JSON.stringify(attr))}));
                }
                editor.querySelectorAll('.eleattr-span').forEach(function (span) {
                    var attr = JSON.parse(span.textContent);
                    if (attr.colName) {
                        detail(info.table, attr);
                    }
                });
                subTables.forEach(function (sub) {
                    JSON.parse(sub.colList || '[]').forEach(function (col) {
                        detail(sub.subTableName, col);
                    });
                    calls.push(post('tablerelation/save/v1', {parentTableId: info.table, childTableId: sub.subTableName,
                            fkColName: sub.fkColName, targetId: tabFormId}));
                });
                return Promise.all(calls);
            })
            .then(function () {
                message.textContent = '已保存';
            }, function (err) {
                message.textContent = '保存失败：' + err.message;
            });
    };
})();
</script>
</body>
</html>
