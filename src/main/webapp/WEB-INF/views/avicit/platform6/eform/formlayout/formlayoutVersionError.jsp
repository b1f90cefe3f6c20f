<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>没有版本</title></head>
<body>
<p>表【<c:out value="${tableName}"/>】没有启用的版本或版本中没有字段，请先维护版本。</p>
</body>
</html>
