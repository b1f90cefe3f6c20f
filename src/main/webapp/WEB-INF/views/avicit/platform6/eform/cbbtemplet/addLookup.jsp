<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>选择通用代码</title></head>
<body>
<h1>选择通用代码</h1>
<form method="post" action="${pageContext.request.contextPath}/platform/cbbTemplet/saveFieldLookup">
    <input type="hidden" name="fieldId" value="<c:out value='${param.fieldId}'/>">
    <input type="hidden" name="templetId" value="<c:out value='${param.templetId}'/>">
    <input type="hidden" name="sysId" value="<c:out value='${param.sysId}'/>">
    <p>通用代码类型 <input name="sysLookupId" value="<c:out value='${param.sysLookupId}'/>"></p>
    <button type="submit">确定</button>
</form>
</body>
</html>
