<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>表不存在</title></head>
<body>
<p>数据库中不存在表【<c:out value="${tableName}"/>】，请先创建物理表。</p>
</body>
</html>
