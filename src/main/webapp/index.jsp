<%@ page contentType="text/html; charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>Report viewer example</title></head>
<body>
<h1>Report viewer example</h1>
<ul>
  <li><a href="viewer.jsp">The viewer as its own page (CrystalReportViewer.processHttpRequest)</a></li>
  <li><a href="embedded.jsp">The viewer inside a page (CrystalReportViewer.getHtmlContent)</a></li>
  <li><a href="tag.jsp">The viewer tag</a></li>
</ul>
</body>
</html>
