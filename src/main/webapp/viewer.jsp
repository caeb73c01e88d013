<%@ page contentType="text/html; charset=UTF-8" %><%@ page import="com.dranetor.report.web.viewer.CrystalReportViewer" %><%
    // The viewer writes the whole page; it posts back here with its view state.
    CrystalReportViewer viewer = new CrystalReportViewer();
    viewer.setName("SalesViewer");
    viewer.setOwnPage(true);
    viewer.setReportSourceClassFactoryName("com.dranetor.sdk.occa.report.application.reportsourcefactory.RasReportSourceFactory");
    viewer.setReportSource(application.getRealPath("/WEB-INF/reports/sales.properties"));
    viewer.processHttpRequest(request, response, application, out);
%>
