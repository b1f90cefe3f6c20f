<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>表单设计</title></head>
<body>
<h1>表单设计</h1>
<p>表: <c:out value="${tableId}"/></p>
<table border="1">
    <thead><tr><th>版本号</th><th>说明</th><th>已设计</th><th></th></tr></thead>
    <tbody>
    <c:forEach var="v" items="${list}">
        <c:set var="formversion" value="none"/>
        <c:forEach var="form" items="${formlist}">
            <c:if test="${form.attribute08 == v.versionValue}"><c:set var="formversion" value="${v.versionValue}"/></c:if>
        </c:forEach>
        <c:url var="link" value="/platform/eform/formdefine/index">
            <c:param name="tableId" value="${tableId}"/>
            <c:param name="formversion" value="${formversion}"/>
            <c:param name="tableversion" value="${v.versionValue}"/>
        </c:url>
        <tr><td><c:out value="${v.versionValue}"/></td><td><c:out value="${v.versionDesc}"/></td>
            <td><c:out value="${formversion == 'none' ? 'N' : 'Y'}"/></td><td><a href="<c:out value='${link}'/>">设计</a></td></tr>
    </c:forEach>
    </tbody>
</table>
</body>
</html>
