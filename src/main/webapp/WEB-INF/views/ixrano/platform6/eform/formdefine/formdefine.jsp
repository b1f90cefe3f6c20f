<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/platform/eform/formdefine/"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>表单设计</title></head>
<body>
<h1>表单设计</h1>
<%-- the palette: each column's label and element, dragged into the editor --%>
<div id="palette">${allcontent}</div>
<form id="design" method="post" action="${base}add">
    <input type="hidden" name="tableId" value="<c:out value='${tableId}'/>">
    <input type="hidden" name="formversion" value="<c:out value='${formversion}'/>">
    <input type="hidden" name="editor">
    <div id="editor" contenteditable="true">${content}</div>
    <button type="submit">保存</button>
    <button type="button" id="preview">预览</button>
</form>
<div id="previewHtml"></div>
<script>
var design = document.getElementById('design');
document.getElementById('palette').ondragstart = function (e) {
    e.dataTransfer.setData('text/html', e.target.outerHTML);
};
design.onsubmit = function () {
    this.elements.editor.value = document.getElementById('editor').innerHTML;
};
document.getElementById('preview').onclick = function () {
    var body = new URLSearchParams();
    body.set('tableId', design.elements.tableId.value);
    body.set('editorHtml', document.getElementById('editor').innerHTML);
    fetch('${base}getPreviewHtml', {method: 'POST', body: body})
        .then(function (r) { return r.json(); })
        .then(function (data) { document.getElementById('previewHtml').innerHTML = data.html; });
};
</script>
</body>
</html>
