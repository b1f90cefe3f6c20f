<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>表单设计</title></head>
<body>
<h1>表单设计</h1>
<p>路径 <span id="formPath"><c:out value="${formPath}"/></span></p>
<p>表单 <span id="formName"><c:out value="${eformFormInfo.formName}"/></span>
    （<span id="formCode"><c:out value="${eformFormInfo.formCode}"/></span>，<c:out value="${eformFormInfo.formStyle}"/>）</p>
<p>数据表 <span id="tableName"><c:out value="${tableName}"/></span></p>
<c:choose>
<c:when test="${not empty formContent}">
<p>样式 <span id="formContentCss"><c:out value="${formContentCss}"/></span></p>
<div id="formContent"></div>
<script>
document.getElementById('formContent').innerHTML = "${formContent}";
</script>
</c:when>
<c:otherwise>
<p>数据源字段</p>
<pre id="columnsList"><c:out value="${columnsList}"/></pre>
</c:otherwise>
</c:choose>
</body>
</html>
