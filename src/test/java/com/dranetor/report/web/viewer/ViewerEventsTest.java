/*
 * Drives the viewer's events on a generated orders report: navigation, zoom, search, group tree
 * and drill-down, subreport, refresh, sort, and panel toggles. Tests send event arguments straight
 * to the servlet through update, which checks for an update answer, or repost the page through
 * server.post. apiCall lets a test run one Java API call on the viewer during the next page
 * request, after the page's own setup call. Each server is built from a fresh TempDir report, so
 * tests do not share data.
 */
package com.dranetor.report.web.viewer;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.dranetor.sdk.occa.report.application.reportsourcefactory.RasReportSourceFactory;
import com.dranetor.sdk.occa.report.data.GroupPath;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

/**
 * The viewer's events through the servlet's update post and the viewer's Java API, on a
 * report written here: ten orders grouped by city (Bergen, Oslo, Tromso), four rows a page, so three
 * pages, and a subreport named Targets.
 */
class ViewerEventsTest {

    /** Writes the orders report and its subreport into dir; returns the report's path. */
    private static Path ordersReport(Path dir) throws IOException {
        // Ten rows at four rows a page give three pages, which footer hard-codes.
        write(dir.resolve("orders.properties"), "title=Orders by City", "data=orders.csv", "groupBy=City",
                "rowsPerPage=4", "subreport.Targets=targets.properties");
        // Grouped by city, Bergen holds Beta, Epsilon and Theta, Oslo holds Alpha, Gamma, Zeta and
        // Iota, and Tromso holds Delta, Eta and Kappa. The tests expect Tromso to start on page 2
        // and Kappa to be on page 3.
        write(dir.resolve("orders.csv"), "City,Customer,Total", "Oslo,Alpha,120", "Bergen,Beta,80", "Oslo,Gamma,45",
                "Tromso,Delta,300", "Bergen,Epsilon,15", "Oslo,Zeta,60", "Tromso,Eta,75", "Bergen,Theta,210",
                "Oslo,Iota,5", "Tromso,Kappa,90");
        write(dir.resolve("targets.properties"), "title=City Targets", "data=targets.csv");
        write(dir.resolve("targets.csv"), "City,Target", "Oslo,500", "Bergen,400", "Tromso,350");
        return dir.resolve("orders.properties");
    }

    private static void write(Path file, String... lines) throws IOException {
        // The trailing newline ends the last row, so a row appended later starts on a line of its
        // own.
        Files.write(file, (String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
    }

    /** The Java API call the next post of the viewer page makes before the viewer processes the request. */
    private final AtomicReference<Consumer<CrystalReportViewer>> apiCall = new AtomicReference<>();

    private ViewerTestServer server(Path report) throws Exception {
        // A page with no setup of its own, so only the test's API call runs.
        return server(report, viewer -> { });
    }

    /** A server whose page runs first its own call, then the Java API call of the test. */
    private ViewerTestServer server(Path report, Consumer<CrystalReportViewer> page) throws Exception {
        return new ViewerTestServer(report.toString(), viewer -> {
            page.accept(viewer);
            // getAndSet(null) runs a stored call on the next request only, and always after the
            // page's own call, so the call sees, for example, the report source the page set.
            Consumer<CrystalReportViewer> call = apiCall.getAndSet(null);
            if (call != null) {
                call.accept(viewer);
            }
        });
    }

    private String api(ViewerTestServer server, Consumer<CrystalReportViewer> call) throws IOException {
        apiCall.set(call);
        // An empty post reloads the page, which is the request that picks up the stored call.
        return server.post("");
    }

    private static String update(ViewerTestServer server, String eventArgument) throws IOException {
        String answer = new String(server.postServlet(null, eventArgument), StandardCharsets.UTF_8);
        // The answer must be an update and not a full page, and the assert shows the answer if it
        // fails.
        assertTrue(answer.startsWith("{\"update\":"), answer);
        return answer;
    }

    private static String footer(int page) {
        // The footer text as the page renders it, with non-breaking spaces and three pages in all.
        return "Page&nbsp;" + page + "&nbsp;of&nbsp;3";
    }

    @Test
    void navigationShowsTheAskedPage(@TempDir Path dir) throws Exception {
        try (ViewerTestServer server = server(ordersReport(dir))) {
            assertTrue(server.open().contains(footer(1)));
            assertTrue(update(server, "{\"tb\":\"last\"}").contains(footer(3)));
            assertTrue(update(server, "{\"tb\":\"prev\"}").contains(footer(2)));
            assertTrue(update(server, "{\"tb\":\"first\"}").contains(footer(1)));
            assertTrue(update(server, "{\"tb\":\"next\"}").contains(footer(2)));
            assertTrue(update(server, "{\"tb\":\"gotopage\",\"text\":\"3\"}").contains("\"curPage\":3"));
            // A page past the end shows the last page.
            String past = update(server, "{\"tb\":\"gotopage\",\"text\":\"9\"}");
            // Going to page 9 of 3 lands on page 3, both in the footer and in curPage.
            assertTrue(past.contains(footer(3)) && past.contains("\"curPage\":3"));

            // The API calls continue from page 3: first gives 1, next gives 2, last gives 3,
            // previous gives 2, and showNthPage(3) gives 3.
            assertTrue(api(server, CrystalReportViewer::showFirstPage).contains(footer(1)));
            assertTrue(api(server, CrystalReportViewer::showNextPage).contains(footer(2)));
            assertTrue(api(server, CrystalReportViewer::showLastPage).contains(footer(3)));
            assertTrue(api(server, CrystalReportViewer::showPreviousPage).contains(footer(2)));
            assertTrue(api(server, viewer -> viewer.showNthPage(3)).contains(footer(3)));
        }
    }

    @Test
    void zoomScalesThePage(@TempDir Path dir) throws Exception {
        try (ViewerTestServer server = server(ordersReport(dir))) {
            // At the default zoom the page box is 816 by 1056.
            assertTrue(server.open().contains("style=\"width:816;height:1056"));
            // Set directly before open, so the reloaded page applies zoom 50, which halves the box
            // to 408 by 528.
            apiCall.set(viewer -> viewer.setZoomFactor(50));
            String half = server.open();
            assertTrue(half.contains("style=\"width:408;height:528") && half.contains("font-size:7pt"));
            String zoomed = update(server, "{\"tb\":\"zoom\",\"value\":\"200\"}");
            // At zoom 200 the box doubles to 1632 by 2112 and the font is 28pt, four times the 7pt
            // at 50. The quotes are escaped because the HTML sits inside the update's JSON.
            assertTrue(zoomed.contains("style=\\\"width:1632;height:2112") && zoomed.contains("font-size:28pt"));
            // Once the user has zoomed, the page's zoom factor no longer overrides the user's.
            assertTrue(api(server, viewer -> viewer.setZoomFactor(50)).contains("style=\"width:1632;height:2112"));
        }
    }

    @Test
    void searchShowsThePageWithTheText(@TempDir Path dir) throws Exception {
        try (ViewerTestServer server = server(ordersReport(dir))) {
            server.open();
            // Kappa is the last order, on page 3 only.
            String found = update(server, "{\"tb\":\"search\",\"text\":\"Kappa\"}");
            // The search moves to page 3, the page that holds Kappa.
            assertTrue(found.contains(footer(3)) && found.contains("Kappa"));
            // Text found nowhere stays on page 3, where the last search ended, and reports the end
            // of the report.
            String missing = update(server, "{\"tb\":\"search\",\"text\":\"no such text\"}");
            assertTrue(missing.contains("\"searchText\":\"The search reached the end of the report.\""));
            assertTrue(missing.contains(footer(3)));

            assertTrue(api(server, viewer -> viewer.showFirstPage()).contains(footer(1)));
            // After going back to page 1, the API search from position 0 finds Kappa on page 3
            // again.
            assertTrue(api(server, viewer -> viewer.searchText("Kappa", 0)).contains(footer(3)));
        }
    }

    @Test
    void groupTreeListsTheGroupsAndDrillingShowsOneGroup(@TempDir Path dir) throws Exception {
        // The tree lists the groups in this order, and each one's groupPath is its index.
        String[] groups = {"Bergen", "Oslo", "Tromso"};
        try (ViewerTestServer server = server(ordersReport(dir))) {
            String page = server.open();
            for (int i = 0; i < groups.length; i++) {
                // Each group must appear in the tree data with its index path and name.
                assertTrue(page.contains("{\"groupPath\":\"" + i + "\",\"groupName\":\"" + groups[i] + "\""));
            }
            // The second group's (Oslo's) header links to its drill-down view, which shows Gamma of Oslo but
            // not Beta of Bergen.
            Matcher link = Pattern.compile("publish\\('drilldown', 'TestViewer', '(brch=1&[^']*)'\\)").matcher(page);
            // The link's argument starts with brch=1, Oslo's path, and has its HTML-escaped
            // ampersands restored before being posted.
            assertTrue(link.find());
            String drilled = update(server, link.group(1).replace("&amp;", "&"));
            // The drill-down view must hold Oslo's Gamma and none of Bergen's Beta.
            assertTrue(drilled.contains("Gamma") && !drilled.contains("Beta"));
            // The main report stays a tab of its own and shows all groups again.
            String main = server.post("{\"selectView\":\"1\"}");
            // Selecting view 1 brings back the main tab (index 0) with all groups, while Oslo
            // keeps its own tab with view state 2.
            assertTrue(main.contains("\"label\":\"Oslo\",\"viewStateId\":\"2\"")
                    && main.contains("\"initTabIdx\":0") && main.contains("Beta"));
            // Selecting the last group in the tree goes to its page.
            String found = update(server, "{\"grp\":\"2\",\"drillname\":\"Tromso\"}");
            // The tree selection jumps to page 2, where the Tromso group starts.
            assertTrue(found.contains("\"curPage\":2") && found.contains(footer(2)));

            GroupPath path = new GroupPath();
            // Path "1" is Oslo's index in the tree, as in the link above.
            path.fromString("1");
            String viaApi = api(server, viewer -> viewer.drillDown(path, "Oslo"));
            // Through the API the drill-down opens as tab index 1 and shows only Oslo.
            assertTrue(viaApi.contains("\"initTabIdx\":1") && viaApi.contains("Gamma") && !viaApi.contains("Beta"));
        }
    }

    @Test
    void subreportLinkShowsTheSubreport(@TempDir Path dir) throws Exception {
        try (ViewerTestServer server = server(ordersReport(dir))) {
            // The subreport link is taken from the first page, and its argument is posted as an
            // update.
            Matcher link = Pattern.compile("publish\\('drilldownSubreport', 'TestViewer', '([^']*)'\\)")
                    .matcher(server.open());
            assertTrue(link.find());
            String subreport = update(server, link.group(1).replace("&amp;", "&"));
            // The Targets subreport has three rows, which fit on one page, and it holds no orders.
            assertTrue(subreport.contains("City&nbsp;Targets") && subreport.contains("Page&nbsp;1&nbsp;of&nbsp;1"));
            assertFalse(subreport.contains("Gamma"));
            // Reloading the page shows the subreport as a tab labeled Targets with view state 2.
            String page = server.post("");
            assertTrue(page.contains("\"label\":\"Targets\",\"viewStateId\":\"2\"")
                    && page.contains("City&nbsp;Targets"));
        }
    }

    @Test
    void refreshShowsChangedData(@TempDir Path dir) throws Exception {
        Path report = ordersReport(dir);
        Path csv = dir.resolve("orders.csv");
        // The page keeps one report source, as a page holding it in the session does.
        Object source = new RasReportSourceFactory().createReportSource(report.toString(), null);
        // Each request sets the same source object, so data the source has read stays between
        // requests.
        try (ViewerTestServer server = server(report, viewer -> {
            try {
                viewer.setReportSource(source);
            } catch (ReportSDKExceptionBase e) {
                throw new IllegalStateException(e);
            }
        })) {
            server.open();
            // The original bytes are kept so the file can be restored later.
            byte[] data = Files.readAllBytes(csv);
            Files.write(csv, "Bergen,Omega,1\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
            // Moving to page 1 without a refresh still shows the rows read before the append.
            assertFalse(update(server, "{\"tb\":\"first\"}").contains("Omega"));
            // Only a refresh rereads the file and shows the appended Omega row.
            assertTrue(update(server, "{\"tb\":\"refresh\"}").contains("Omega"));

            Files.write(csv, data);
            // With the file restored, a plain reload still shows Omega, because nothing has reread
            // the data.
            assertTrue(server.post("").contains("Omega"));
            // The API refresh rereads the restored file, so Omega is gone.
            assertFalse(api(server, CrystalReportViewer::refresh).contains("Omega"));
        }
    }

    @Test
    void sortReturnsTheRowsInTheAskedOrder(@TempDir Path dir) throws Exception {
        try (ViewerTestServer server = server(ordersReport(dir))) {
            // In Bergen, the first group, Beta (80) comes before Theta (210) in data order.
            String page = server.open();
            // Beta comes before Theta in the file, and both are in Bergen, group 0.
            assertTrue(page.indexOf("Beta") < page.indexOf("Theta"));
            // sortdir 1 sorts Bergen's rows by Total in descending order, so Theta (210) comes
            // before Beta (80).
            String sorted = update(server, "{\"sortdir\":\"1\",\"sortfld\":\"Total\",\"sortgrp\":\"0\"}");
            assertTrue(sorted.indexOf("Theta") < sorted.indexOf("Beta"));
            // The same event sent as a form-style string instead of JSON, with sortdir 0 restoring
            // ascending order.
            String ascending = update(server, "sortdir=0&sortfld=Total&sortgrp=0");
            assertTrue(ascending.indexOf("Beta") < ascending.indexOf("Theta"));
        }
    }

    @Test
    void toolbarTogglesTheGroupTreeAndTheToolPanelSwitchesPanes() throws Exception {
        try (ViewerTestServer server = new ViewerTestServer(ViewerTestServer.SAMPLE_REPORT, null)) {
            // The sample report shows the group tree on first load.
            assertTrue(server.open().contains("\"cons\":\"bobj.crv.newGroupTree\""));
            String hidden = server.post("{\"tb\":\"tglgrptree\"}");
            // Toggling hides the tree, and the view type None then holds across a later page post.
            assertTrue(hidden.contains("\"initialViewType\":\"None\"") && !hidden.contains("bobj.crv.newGroupTree\""));
            assertTrue(server.post("{\"tb\":\"next\"}").contains("\"initialViewType\":\"None\""));
            assertTrue(update(server, "{\"tb\":\"tglgrptree\"}").contains("bobj.crv.newGroupTree\""));
            // Switching to the parameter panel replaces the tree, and the GroupTree switch brings
            // it back.
            String parameters = update(server, "{\"swPane\":\"ParameterPanel\"}");
            assertTrue(parameters.contains("\"initialViewType\":\"ParameterPanel\"")
                    && !parameters.contains("bobj.crv.newGroupTree\""));
            assertTrue(update(server, "{\"swPane\":\"GroupTree\"}").contains("bobj.crv.newGroupTree\""));
        }
    }

    @Test
    void aViewerServingAgainKeepsItsBottomToolbarAtTheBottom() throws Exception {
        try (ViewerTestServer server = new ViewerTestServer(ViewerTestServer.SAMPLE_REPORT, viewer -> {
            // The viewer does not own the page and has a bottom toolbar, whose bottom alignment is
            // checked on each serving.
            viewer.setOwnPage(false);
            viewer.setHasPageBottomToolbar(true);
        })) {
            server.keepViewer = true;
            String bottom = "\"id\":\"TestViewer_bottomtoolbar\",\"layoutAlign\":\"bottom\"";
            assertTrue(server.open().contains(bottom));
            String again = server.post("{\"tb\":\"next\"}");
            // After another post with keepViewer set, the bottom toolbar still has bottom
            // alignment and the top toolbar is present too.
            assertTrue(again.contains(bottom) && again.contains("\"id\":\"TestViewer_toptoolbar\""));
        }
    }
}
