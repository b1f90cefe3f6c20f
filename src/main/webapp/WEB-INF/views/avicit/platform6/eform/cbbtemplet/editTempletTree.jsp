<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>模板树 编辑</title></head>
<body>
<h1>模板树 编辑</h1>
<%@ include file="TempletTreeForm.jspf" %>
</body>
</html>
