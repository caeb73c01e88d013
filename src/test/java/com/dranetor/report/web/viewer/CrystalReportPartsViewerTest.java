/*
 * Runs CrystalReportPartsViewer as its own page in a test server against the sample report. It
 * replays the arguments its links publish to page through the group-name parts, drill into one
 * group, jump to a bookmark with navigateTo, and check a browser's markup. The second test checks
 * navigateTo in the page viewer through the server's hook.
 */
package com.dranetor.report.web.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;

class CrystalReportPartsViewerTest {

    /** The argument a link of the rendered page posts for the command, as the client script sends it. */
    private static String linkArgument(String page, String command) {
        // Captures the third argument of the bobj.event.publish call for this command on the
        // viewer named Parts. The command text goes into the pattern unescaped, so it must hold no
        // regex metacharacters. The page HTML-escapes ampersands, so they are turned back into "&"
        // before being posted.
        Matcher m = Pattern.compile("bobj\\.event\\.publish\\('" + command + "', 'Parts', '([^']*)'\\)").matcher(page);
        assertTrue(m.find(), "no " + command + " link");
        return m.group(1).replace("&amp;", "&");
    }

    @Test
    void partsViewPagesThroughGroupsDrillsIntoOneAndReachesABookmark() throws Exception {
        List<DrillReportPartsEventArgs> drills = new ArrayList<>();
        List<ReportPartBookmarkNavigationEventArgs> bookmarks = new ArrayList<>();
        try (ViewerTestServer server = new ViewerTestServer(ViewerTestServer.SAMPLE_REPORT, null)) {
            // Each request builds a new viewer and adds the listeners again. The drills and
            // bookmarks lists therefore collect events across all requests of the test.
            server.addPage("/parts", new HttpServlet() {
                @Override
                protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
                    req.getSession(true);
                    resp.setContentType("text/html; charset=UTF-8");
                    CrystalReportPartsViewer viewer = new CrystalReportPartsViewer();
                    viewer.setName("Parts");
                    viewer.setOwnPage(true);
                    viewer.setReportSourceClassFactoryName(ViewerTestServer.FACTORY);
                    try {
                        viewer.setReportSource(ViewerTestServer.SAMPLE_REPORT);
                        viewer.setReportTitle("Regions");
                        viewer.setRecordNumber(2);
                        viewer.addDrillReportPartsEventListener(drills::add);
                        viewer.addReportPartBookmarkNavigationEventListener(bookmarks::add);
                        // navigateTo is called before processHttpRequest, so only a request
                        // carrying a region parameter is shown at that bookmark.
                        if (req.getParameter("region") != null) {
                            viewer.navigateTo(req.getParameter("region"), "GroupName;Product");
                        }
                        viewer.processHttpRequest(req, resp, getServletContext(), resp.getWriter());
                    } catch (Exception e) {
                        throw new IOException(e);
                    }
                }
            });

            // the report's first parts are its group names, two records a page
            String page = server.open("/parts");
            assertTrue(page.contains("\"useAsync\":false"));
            assertTrue(page.contains("<b>Regions</b>"));
            assertTrue(page.contains("East") && page.contains("North"));
            assertFalse(page.contains("South"));
            assertFalse(page.contains("'pnav=prev'"));

            // The first page has no prev link, so the first pnav link found is next. Posting it
            // moves to South and West.
            page = server.post("/parts", "Parts", linkArgument(page, "pnav"));
            assertTrue(page.contains("South") && page.contains("West"));
            assertFalse(page.contains("North"));
            assertFalse(page.contains("'pnav=next'"));

            // The last page has no next link, so the first pnav match is now prev. Posting it
            // returns to East and North.
            page = server.post("/parts", "Parts", linkArgument(page, "pnav"));
            assertTrue(page.contains("East") && page.contains("North"));

            // a drill on East's name fires the listener and shows the cells of East's rows
            page = server.post("/parts", "Parts", linkArgument(page, "drilldown"));
            assertEquals(1, drills.size());
            assertEquals("GroupName", drills.get(0).getObjectName());
            // Group path 0 is the first group, East, which is the first name on the page and so
            // the first drilldown link matched.
            assertEquals("0", drills.get(0).getGroupPath().toString());
            assertEquals(3, drills.get(0).getDrillDownParts().size());
            assertTrue(page.contains("Mei&nbsp;Chen") && page.contains("45.99"));
            // Anna Berg must not appear, showing the drill limits the cells to the drilled group's
            // rows.
            assertFalse(page.contains("Anna&nbsp;Berg"));

            // navigateTo shows the bookmark's parts: West's rows with the group name and product
            page = server.open("/parts?region=West");
            assertEquals(1, bookmarks.size());
            // The bookmark's data context is the region value passed to navigateTo.
            assertEquals("West", bookmarks.get(0).getDataContext());
            assertTrue(page.contains("West") && page.contains("Laptop"));
            assertFalse(page.contains("North"));
            assertFalse(page.contains("1399.00"));

            // a browser gets each part as a div in a cell of its record's row, none straight in the row
            server.userAgent = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0";
            page = server.open("/parts");
            assertTrue(page.contains("<tr><td><table width=\"100%\"><tr><div"), page);
            // Each correct cell-wrapped div is removed first. Any "<tr><div" still left would be a
            // part placed straight in a row.
            assertFalse(page.replace("<td><table width=\"100%\"><tr><div", "").contains("<tr><div"), page);
        }
    }

    @Test
    void navigateToInThePageViewerShowsThePageOfTheGroup() throws Exception {
        List<ReportPartBookmarkNavigationEventArgs> bookmarks = new ArrayList<>();
        // The hook configures the server's page viewer. The lambda cannot throw the checked
        // TooManyListenersException, so it rethrows it unchecked.
        try (ViewerTestServer server = new ViewerTestServer(ViewerTestServer.SAMPLE_REPORT, viewer -> {
            try {
                viewer.addReportPartBookmarkNavigationEventListener(bookmarks::add);
            } catch (java.util.TooManyListenersException e) {
                throw new IllegalStateException(e);
            }
            viewer.navigateTo("West", "GroupName");
        })) {
            String page = server.open();
            assertEquals(1, bookmarks.size());
            // West's group starts on page 2 of the report's 3 pages, and both the event and the
            // page's status text report it.
            assertEquals(2, bookmarks.get(0).getPageNumber());
            assertTrue(page.contains("Page&nbsp;2&nbsp;of&nbsp;3"));
        }
    }
}
