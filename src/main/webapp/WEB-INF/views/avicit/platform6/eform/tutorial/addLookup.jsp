<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>选择</title></head>
<body>
<p>返回值: <span id="backValue"><c:out value="${backValue}"/></span></p>
</body>
</html>
