<%@ page contentType="text/html; charset=UTF-8" %><%@ page import="com.dranetor.report.web.viewer.CrystalReportViewer" %><%
    // A report that needs a database logon (user scott, password tiger): the viewer shows its logon page first.
    CrystalReportViewer viewer = new CrystalReportViewer();
    viewer.setName("LogonViewer");
    viewer.setOwnPage(true);
    viewer.setReportSourceClassFactoryName("com.dranetor.sdk.occa.report.application.reportsourcefactory.RasReportSourceFactory");
    viewer.setReportSource(application.getRealPath("/WEB-INF/reports/secured.properties"));
    viewer.processHttpRequest(request, response, application, out);
%>
