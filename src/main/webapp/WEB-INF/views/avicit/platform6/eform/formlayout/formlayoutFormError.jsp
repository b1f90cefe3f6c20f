<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>没有表单</title></head>
<body>
<p>表【<c:out value="${table.tableName}"/>】的版本【<c:out value="${version}"/>】没有设计表单，请先设计表单。</p>
</body>
</html>
