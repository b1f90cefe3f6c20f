<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>设备台账 查看</title></head>
<body>
<h1>设备台账 查看</h1>
<table border="1">
    <tr><th>编码</th><td><c:out value="${demoEquipDTO.equipCode}"/></td></tr>
    <tr><th>名称</th><td><c:out value="${demoEquipDTO.equipName}"/></td></tr>
    <tr><th>值</th><td><c:out value="${demoEquipDTO.equipValue}"/></td></tr>
</table>
</body>
</html>
