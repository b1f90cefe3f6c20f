<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="image" value="${pageContext.request.contextPath}/platform/eform/image/"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>上传图片</title></head>
<body>
<h1>上传图片</h1>
<img src="${image}upload/getphoto?colId=<c:out value='${colId}'/>&amp;id=<c:out value='${id}'/>" width="110" height="120">
<form method="post" enctype="multipart/form-data" action="${image}uploaduser/headerphoto">
    <input type="hidden" name="colId" value="<c:out value='${colId}'/>">
    <input type="hidden" name="id" value="<c:out value='${id}'/>">
    <input type="file" name="sysUserPhoto" accept=".jpg,.png,.gif,.bmp">
    <button type="submit">上传</button>
</form>
</body>
</html>
