<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="com.dranetor.report.web.viewer.CrystalReportPartsViewer" %>
<%@ page import="com.dranetor.report.web.viewer.DrillReportPartsEventArgs" %>
<%@ page import="com.dranetor.report.web.viewer.DrillReportPartsEventListener" %>
<%@ page import="com.dranetor.report.web.viewer.IReportPartBookmarkNavigationEventListener" %>
<%@ page import="com.dranetor.report.web.viewer.ReportPartBookmarkNavigationEventArgs" %>
<!DOCTYPE html>
<html>
<head><title>Sales by region (report parts)</title></head>
<body>
<h1>Sales by region: report parts</h1>
<p>Go to the bookmark of a region:
  <a href="parts.jsp?region=East">East</a> <a href="parts.jsp?region=North">North</a>
  <a href="parts.jsp?region=South">South</a> <a href="parts.jsp?region=West">West</a>
  (or <a href="parts.jsp">all regions</a>)</p>
<%
    // The parts viewer shows the report's first parts, the region names, two a page; a region
    // name drills into the sales of that region; ?region=NAME goes to the region's bookmark.
    CrystalReportPartsViewer viewer = new CrystalReportPartsViewer();
    viewer.setName("PartsViewer");
    viewer.setReportSourceClassFactoryName("com.dranetor.sdk.occa.report.application.reportsourcefactory.RasReportSourceFactory");
    viewer.setReportSource(application.getRealPath("/WEB-INF/reports/sales.properties"));
    viewer.setReportTitle("Sales by Region");
    viewer.setRecordNumber(2);
    viewer.setHasBorder(true);
    viewer.addDrillReportPartsEventListener(new DrillReportPartsEventListener() {
        public void drillDown(DrillReportPartsEventArgs e) {
            application.log("parts.jsp: drill on " + e.getObjectName() + " of group " + e.getGroupPath()
                + " shows " + e.getDrillDownParts().size() + " parts");
        }
    });
    viewer.addReportPartBookmarkNavigationEventListener(new IReportPartBookmarkNavigationEventListener() {
        public void navigateTo(ReportPartBookmarkNavigationEventArgs e) {
            application.log("parts.jsp: bookmark " + e.getObjectName() + " in " + e.getDataContext());
        }
    });
    String region = request.getParameter("region");
    if (region != null) {
        viewer.navigateTo(region, "GroupName;Sales Rep;Product;Amount");
    }
    out.write(viewer.getHtmlContent(request, response, application));
%>
</body>
</html>
