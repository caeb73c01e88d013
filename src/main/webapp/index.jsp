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
  <li><a href="prompt.jsp">A report with a parameter: the prompt page</a></li>
  <li><a href="logon.jsp">A report that needs a database logon (scott / tiger): the logon page</a></li>
  <li><a href="parts.jsp">Report parts (CrystalReportPartsViewer: paging, drill down, bookmarks)</a></li>
</ul>
</body>
</html>
