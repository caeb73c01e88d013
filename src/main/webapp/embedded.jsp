<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="com.dranetor.report.web.viewer.CrystalReportViewer" %>
<!DOCTYPE html>
<html>
<head><title>Sales by region</title></head>
<body>
<h1>Sales by region</h1>
<%
    CrystalReportViewer viewer = new CrystalReportViewer();
    viewer.setName("EmbeddedViewer");
    viewer.setReportSourceClassFactoryName("com.dranetor.sdk.occa.report.application.reportsourcefactory.RasReportSourceFactory");
    viewer.setReportSource(application.getRealPath("/WEB-INF/reports/sales.properties"));
    out.write(viewer.getHtmlContent(request, response, application));
%>
</body>
</html>
