<%@ page contentType="text/html; charset=UTF-8" %><%@ page import="com.dranetor.report.web.viewer.CrystalReportViewer" %><%
    // A report with a parameter without default: the viewer shows its prompt page first.
    CrystalReportViewer viewer = new CrystalReportViewer();
    viewer.setName("PromptViewer");
    viewer.setOwnPage(true);
    viewer.setReportSourceClassFactoryName("com.dranetor.sdk.occa.report.application.reportsourcefactory.RasReportSourceFactory");
    viewer.setReportSource(application.getRealPath("/WEB-INF/reports/region.properties"));
    viewer.processHttpRequest(request, response, application, out);
%>
