<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/crystal-tags-reportviewer.tld" prefix="crviewer" %>
<!DOCTYPE html>
<html>
<head><title>Sales by region (viewer tag)</title></head>
<body>
<crviewer:viewer viewerName="TagViewer"
    reportSourceClassFactoryName="com.dranetor.sdk.occa.report.application.reportsourcefactory.RasReportSourceFactory"
    reportSource='<%= application.getRealPath("/WEB-INF/reports/sales.properties") %>'
    displayGroupTree="true" displayToolbar="true" zoomPercentage="100" printMode="pdf"/>
</body>
</html>
