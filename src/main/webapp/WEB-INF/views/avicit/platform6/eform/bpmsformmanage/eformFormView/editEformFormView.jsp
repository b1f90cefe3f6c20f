<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/platform/eform/eformViewInfoController/"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>视图 编辑</title></head>
<body>
<h1>视图 编辑</h1>
<p>数据表 <c:out value="${viewInfo.tableId}"/> <c:out value="${viewInfo.tableName}"/></p>
<form id="view" method="post" action="${base}subEditEformFormView">
    <input type="hidden" name="id" value="<c:out value="${viewInfo.id}"/>">
    <input type="hidden" name="datagridInfoId" value="<c:out value="${datagridInfo.id}"/>">
    <input type="hidden" name="tableId" value="<c:out value="${viewInfo.tableId}"/>">
    <p>名称 <input name="viewName" value="<c:out value="${viewInfo.viewName}"/>"></p>
    <p>编码 <input name="viewCode" value="<c:out value="${viewInfo.viewCode}"/>"></p>
    <p>样式 <input name="viewStyle" value="<c:out value="${viewInfo.viewStyle}"/>"></p>
    <p>描述 <input name="viewDesc" value="<c:out value="${viewInfo.viewDesc}"/>"></p>
    <p>过滤 <input name="viewWhere" value="<c:out value="${viewInfo.viewWhere}"/>"></p>
    <h2>表格</h2>
    <p>表格样式 <input name="gridStyle" value="<c:out value="${datagridInfo.gridStyle}"/>"></p>
    <p>分页 <input name="pagination" value="<c:out value="${datagridInfo.pagination}"/>"></p>
    <p>可选 <input name="selection" value="<c:out value="${datagridInfo.selection}"/>"></p>
    <p>表头 <input name="gridHeader" value="<c:out value="${datagridInfo.gridHeader}"/>"></p>
    <p>排序字段 <input name="orderCol" value="<c:out value="${datagridInfo.orderCol}"/>"></p>
    <p>排序方式 <input name="orderSort" value="<c:out value="${datagridInfo.orderSort}"/>"></p>
    <h2>列</h2>
    <textarea id="columns" rows="8" cols="100"></textarea>
    <h2>按钮</h2>
    <textarea id="buttons" rows="5" cols="100"></textarea>
    <h2>基本查询</h2>
    <textarea id="basicSearch" rows="5" cols="100"></textarea>
    <h2>高级查询</h2>
    <textarea id="advenceSearch" rows="5" cols="100"></textarea>
    <input type="hidden" name="formDataJson">
    <input type="hidden" name="columnInfoData">
    <input type="hidden" name="customButtonData">
    <input type="hidden" name="basicSearchData">
    <input type="hidden" name="advenceSearchData">
    <p><button type="submit">保存</button></p>
</form>
<script>
var base = '${base}';
var form = document.getElementById('view');
var viewId = form.elements.id.value;
function show(id, url, orElse) {
    fetch(base + url).then(function (r) { return r.json(); }).then(function (data) {
        if (data.rows.length === 0 && orElse) {
            show(id, orElse);
            return;
        }
        document.getElementById(id).value = JSON.stringify(data.rows, null, 1);
    });
}
show('columns', 'getViewColumnInfoList?operationType=edit&tableId=' + encodeURIComponent(form.elements.tableId.value) + '&viewInfoId=' + viewId,
    'getViewColumnInfoList?operationType=add&tableId=' + encodeURIComponent(form.elements.tableId.value) + '&viewInfoId=' + viewId);
show('buttons', 'getCustomButtonList?viewInfoId=' + viewId);
show('basicSearch', 'getViewSearchList?searchType=1&viewInfoId=' + viewId);
show('advenceSearch', 'getViewSearchList?searchType=2&viewInfoId=' + viewId);
form.onsubmit = function () {
    var data = {};
    ['id', 'datagridInfoId', 'viewName', 'viewCode', 'viewStyle', 'viewDesc', 'viewWhere', 'gridStyle', 'pagination',
        'selection', 'gridHeader', 'orderCol', 'orderSort'].forEach(function (k) { data[k] = this.elements[k].value; }, this);
    // The handler decodes each field once more after the request's own decoding.
    this.elements.formDataJson.value = encodeURIComponent(JSON.stringify(data));
    this.elements.columnInfoData.value = encodeURIComponent(document.getElementById('columns').value || '[]');
    this.elements.customButtonData.value = encodeURIComponent(document.getElementById('buttons').value || '[]');
    this.elements.basicSearchData.value = encodeURIComponent(document.getElementById('basicSearch').value || '[]');
    this.elements.advenceSearchData.value = encodeURIComponent(document.getElementById('advenceSearch').value || '[]');
};
</script>
</body>
</html>
