<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>编辑字段</title></head>
<body>
<h1>编辑字段</h1>
<p>物理表已建: <span id="created"><c:out value="${created}"/></span> 系统字段: <span id="attribute06"><c:out value="${attribute06}"/></span></p>
<input type="hidden" id="result" value="<c:out value='${result}'/>">
<form id="column" method="post" action="${pageContext.request.contextPath}/platform/eform/cbbClient/editcolumn">
    <input type="hidden" name="id" value="<c:out value='${id}'/>">
    <p>英文名称 <input name="colName"> 中文名称 <input name="colLabel"></p>
    <p>类型 <select name="colType"><option>VARCHAR2</option><option>NUMBER</option><option>DATE</option><option>CLOB</option><option>BLOB</option></select>
        长度 <input name="colLength"> 小数位 <input name="attribute02"> 顺序 <input name="colOrder">
        日期格式 <select name="attribute03"><option value="1">日期时间</option><option value="2">日期</option></select></p>
    <p>控件 <input name="elementType"> 必填 <input name="colIsMust"> 显示 <input name="colIsVisible"> 编辑 <input name="colIsEdit">
        查询 <input name="colIsSearch"> 详情 <input name="colIsDetail"> 列表显示 <input name="colIsTabVisible"> 唯一 <input name="colIsUnique"></p>
    <p>生成方式 <input name="colRuleName"> 说明 <input name="colRuleTitle"> 校验 <input name="colValidateType"> 自动编码 <input name="colAutocode"></p>
    <input type="hidden" name="str">
    <button type="submit">保存</button>
</form>
<script>
var names = ['colName', 'colLabel', 'colType', 'colLength', 'attribute02', 'attribute03', 'colOrder', 'elementType', 'colIsMust', 'colIsVisible',
    'colIsEdit', 'colIsSearch', 'colIsDetail', 'colIsTabVisible', 'colIsUnique', 'colRuleName', 'colRuleTitle', 'colValidateType',
    'colAutocode'];
var form = document.getElementById('column');
var result = JSON.parse(document.getElementById('result').value);
names.forEach(function (k) { form.elements[k].value = result[k] == null ? '' : result[k]; });
form.onsubmit = function () {
    var data = {};
    names.forEach(function (k) { var v = this.elements[k].value; if (v || k == 'colRuleName') data[k] = v; }, this);
    this.elements.str.value = JSON.stringify(data);
};
</script>
</body>
</html>
