package com.dranetor.report.web.viewer;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import com.dranetor.sdk.occa.report.application.reportsourcefactory.RasReportSourceFactory;
import com.dranetor.sdk.occa.report.data.GroupPath;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

/**
 * The viewer's events (jobs 2-8) through the servlet's update post and the viewer's Java API, on the
 * sample report and on a report written here; both have three pages and a subreport named Targets.
 */
class ViewerEventsTest {

    /** What a test expects of a report: rows on page 3 only, its groups, the second group's rows, a sort. */
    private record Report(Path path, Path csv, String lastPageText, String[] groups, String inSecondGroup,
            String notInSecondGroup, String sortField, String highest, String lowerBeforeSort, String subreportTitle,
            String newRow, String newRowText) {
    }

    private static Report report(String name, Path dir) throws IOException {
        if (name.equals("sample")) {
            Path reports = Paths.get(ViewerTestServer.SAMPLE_REPORT).getParent();
            for (String file : new String[] {"sales.properties", "sales.csv", "targets.properties", "targets.csv"}) {
                Files.copy(reports.resolve(file), dir.resolve(file));
            }
            return new Report(dir.resolve("sales.properties"), dir.resolve("sales.csv"), "Sarah&nbsp;Jones",
                    new String[] {"East", "North", "South", "West"}, "Anna&nbsp;Berg", "Mei&nbsp;Chen", "Amount",
                    "1320.00", "45.99", "Sales&nbsp;Targets", "East,Zed Zulu,Laptop,1.00", "Zed&nbsp;Zulu");
        }
        write(dir.resolve("orders.properties"), "title=Orders by City", "data=orders.csv", "groupBy=City",
                "rowsPerPage=4", "subreport.Targets=targets.properties");
        write(dir.resolve("orders.csv"), "City,Customer,Total", "Oslo,Alpha,120", "Bergen,Beta,80", "Oslo,Gamma,45",
                "Tromso,Delta,300", "Bergen,Epsilon,15", "Oslo,Zeta,60", "Tromso,Eta,75", "Bergen,Theta,210",
                "Oslo,Iota,5", "Tromso,Kappa,90");
        write(dir.resolve("targets.properties"), "title=City Targets", "data=targets.csv");
        write(dir.resolve("targets.csv"), "City,Target", "Oslo,500", "Bergen,400", "Tromso,350");
        return new Report(dir.resolve("orders.properties"), dir.resolve("orders.csv"), "Kappa",
                new String[] {"Bergen", "Oslo", "Tromso"}, "Gamma", "Beta", "Total", "Theta", "Beta",
                "City&nbsp;Targets", "Bergen,Omega,1", "Omega");
    }

    private static void write(Path file, String... lines) throws IOException {
        Files.write(file, (String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
    }

    /** The Java API call the next post of the viewer page makes before the viewer processes the request. */
    private final AtomicReference<Consumer<CrystalReportViewer>> apiCall = new AtomicReference<>();

    private ViewerTestServer server(Report report) throws Exception {
        return server(report, viewer -> { });
    }

    /** A server whose page runs first its own call, then the Java API call of the test. */
    private ViewerTestServer server(Report report, Consumer<CrystalReportViewer> page) throws Exception {
        return new ViewerTestServer(report.path().toString(), viewer -> {
            page.accept(viewer);
            Consumer<CrystalReportViewer> call = apiCall.getAndSet(null);
            if (call != null) {
                call.accept(viewer);
            }
        });
    }

    private String api(ViewerTestServer server, Consumer<CrystalReportViewer> call) throws IOException {
        apiCall.set(call);
        return server.post("");
    }

    private static String update(ViewerTestServer server, String eventArgument) throws IOException {
        String answer = new String(server.postServlet(null, eventArgument), StandardCharsets.UTF_8);
        assertTrue(answer.startsWith("{\"update\":"), answer);
        return answer;
    }

    private static String footer(int page) {
        return "Page&nbsp;" + page + "&nbsp;of&nbsp;3";
    }

    @ParameterizedTest
    @ValueSource(strings = {"sample", "orders"})
    void navigationShowsTheAskedPage(String name, @TempDir Path dir) throws Exception {
        try (ViewerTestServer server = server(report(name, dir))) {
            assertTrue(server.open().contains(footer(1)));
            assertTrue(update(server, "{\"tb\":\"last\"}").contains(footer(3)));
            assertTrue(update(server, "{\"tb\":\"prev\"}").contains(footer(2)));
            assertTrue(update(server, "{\"tb\":\"first\"}").contains(footer(1)));
            assertTrue(update(server, "{\"tb\":\"next\"}").contains(footer(2)));
            assertTrue(update(server, "{\"tb\":\"gotopage\",\"text\":\"3\"}").contains("\"curPage\":3"));
            // A page past the end shows the last page.
            String past = update(server, "{\"tb\":\"gotopage\",\"text\":\"9\"}");
            assertTrue(past.contains(footer(3)) && past.contains("\"curPage\":3"));

            assertTrue(api(server, CrystalReportViewer::showFirstPage).contains(footer(1)));
            assertTrue(api(server, CrystalReportViewer::showNextPage).contains(footer(2)));
            assertTrue(api(server, CrystalReportViewer::showLastPage).contains(footer(3)));
            assertTrue(api(server, CrystalReportViewer::showPreviousPage).contains(footer(2)));
            assertTrue(api(server, viewer -> viewer.showNthPage(3)).contains(footer(3)));
        }
    }

    @ParameterizedTest
    @ValueSource(strings = {"sample", "orders"})
    void zoomScalesThePage(String name, @TempDir Path dir) throws Exception {
        try (ViewerTestServer server = server(report(name, dir))) {
            assertTrue(server.open().contains("style=\"width:816;height:1056"));
            apiCall.set(viewer -> viewer.setZoomFactor(50));
            String half = server.open();
            assertTrue(half.contains("style=\"width:408;height:528") && half.contains("font-size:7pt"));
            String zoomed = update(server, "{\"tb\":\"zoom\",\"value\":\"200\"}");
            assertTrue(zoomed.contains("style=\\\"width:1632;height:2112") && zoomed.contains("font-size:28pt"));
            // Once the user has zoomed, the page's zoom factor no longer overrides the user's.
            assertTrue(api(server, viewer -> viewer.setZoomFactor(50)).contains("style=\"width:1632;height:2112"));
        }
    }

    @ParameterizedTest
    @ValueSource(strings = {"sample", "orders"})
    void searchShowsThePageWithTheText(String name, @TempDir Path dir) throws Exception {
        Report report = report(name, dir);
        String text = report.lastPageText().replace("&nbsp;", " ");
        try (ViewerTestServer server = server(report)) {
            server.open();
            String found = update(server, "{\"tb\":\"search\",\"text\":\"" + text + "\"}");
            assertTrue(found.contains(footer(3)) && found.contains(report.lastPageText()));
            String missing = update(server, "{\"tb\":\"search\",\"text\":\"no such text\"}");
            assertTrue(missing.contains("\"searchText\":\"The search reached the end of the report.\""));
            assertTrue(missing.contains(footer(3)));

            assertTrue(api(server, viewer -> viewer.showFirstPage()).contains(footer(1)));
            assertTrue(api(server, viewer -> viewer.searchText(text, 0)).contains(footer(3)));
        }
    }

    @ParameterizedTest
    @ValueSource(strings = {"sample", "orders"})
    void groupTreeListsTheGroupsAndDrillingShowsOneGroup(String name, @TempDir Path dir) throws Exception {
        Report report = report(name, dir);
        String[] groups = report.groups();
        try (ViewerTestServer server = server(report)) {
            String page = server.open();
            for (int i = 0; i < groups.length; i++) {
                assertTrue(page.contains("{\"groupPath\":\"" + i + "\",\"groupName\":\"" + groups[i] + "\""));
            }
            // The second group's header links to its drill-down view.
            Matcher link = Pattern.compile("publish\\('drilldown', 'TestViewer', '(brch=1&[^']*)'\\)").matcher(page);
            assertTrue(link.find());
            String drilled = update(server, link.group(1).replace("&amp;", "&"));
            assertTrue(drilled.contains(report.inSecondGroup()) && !drilled.contains(report.notInSecondGroup()));
            // The main report stays a tab of its own and shows all groups again.
            String main = server.post("{\"selectView\":\"1\"}");
            assertTrue(main.contains("\"label\":\"" + groups[1] + "\",\"viewStateId\":\"2\"")
                    && main.contains("\"initTabIdx\":0") && main.contains(report.notInSecondGroup()));
            // Selecting the last group in the tree goes to its page.
            String found = update(server, "{\"grp\":\"" + (groups.length - 1) + "\",\"drillname\":\""
                    + groups[groups.length - 1] + "\"}");
            assertTrue(found.contains("\"curPage\":2") && found.contains(footer(2)));

            GroupPath path = new GroupPath();
            path.fromString("1");
            String viaApi = api(server, viewer -> viewer.drillDown(path, groups[1]));
            assertTrue(viaApi.contains("\"initTabIdx\":1") && viaApi.contains(report.inSecondGroup())
                    && !viaApi.contains(report.notInSecondGroup()));
        }
    }

    @ParameterizedTest
    @ValueSource(strings = {"sample", "orders"})
    void subreportLinkShowsTheSubreport(String name, @TempDir Path dir) throws Exception {
        Report report = report(name, dir);
        try (ViewerTestServer server = server(report)) {
            Matcher link = Pattern.compile("publish\\('drilldownSubreport', 'TestViewer', '([^']*)'\\)")
                    .matcher(server.open());
            assertTrue(link.find());
            String subreport = update(server, link.group(1).replace("&amp;", "&"));
            assertTrue(subreport.contains(report.subreportTitle())
                    && subreport.contains("Page&nbsp;1&nbsp;of&nbsp;1"));
            assertFalse(subreport.contains(report.inSecondGroup()));
            String page = server.post("");
            assertTrue(page.contains("\"label\":\"Targets\",\"viewStateId\":\"2\"")
                    && page.contains(report.subreportTitle()));
        }
    }

    @ParameterizedTest
    @ValueSource(strings = {"sample", "orders"})
    void refreshShowsChangedData(String name, @TempDir Path dir) throws Exception {
        Report report = report(name, dir);
        // The page keeps one report source, as a page holding it in the session does.
        Object source = new RasReportSourceFactory().createReportSource(report.path().toString(), null);
        try (ViewerTestServer server = server(report, viewer -> {
            try {
                viewer.setReportSource(source);
            } catch (ReportSDKExceptionBase e) {
                throw new IllegalStateException(e);
            }
        })) {
            server.open();
            byte[] data = Files.readAllBytes(report.csv());
            Files.write(report.csv(), (report.newRow() + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.APPEND);
            assertFalse(update(server, "{\"tb\":\"first\"}").contains(report.newRowText()));
            assertTrue(update(server, "{\"tb\":\"refresh\"}").contains(report.newRowText()));

            Files.write(report.csv(), data);
            assertTrue(server.post("").contains(report.newRowText()));
            assertFalse(api(server, CrystalReportViewer::refresh).contains(report.newRowText()));
        }
    }

    @ParameterizedTest
    @ValueSource(strings = {"sample", "orders"})
    void sortReturnsTheRowsInTheAskedOrder(String name, @TempDir Path dir) throws Exception {
        Report report = report(name, dir);
        try (ViewerTestServer server = server(report)) {
            String page = server.open();
            assertTrue(page.indexOf(report.lowerBeforeSort()) < page.indexOf(report.highest()));
            String sorted = update(server,
                    "{\"sortdir\":\"1\",\"sortfld\":\"" + report.sortField() + "\",\"sortgrp\":\"0\"}");
            assertTrue(sorted.indexOf(report.highest()) < sorted.indexOf(report.lowerBeforeSort()));
            String ascending = update(server, "sortdir=0&sortfld=" + report.sortField() + "&sortgrp=0");
            assertTrue(ascending.indexOf(report.lowerBeforeSort()) < ascending.indexOf(report.highest()));
        }
    }

    @Test
    void toolbarTogglesTheGroupTreeAndTheToolPanelSwitchesPanes() throws Exception {
        try (ViewerTestServer server = new ViewerTestServer(ViewerTestServer.SAMPLE_REPORT, null)) {
            assertTrue(server.open().contains("\"cons\":\"bobj.crv.newGroupTree\""));
            String hidden = server.post("{\"tb\":\"tglgrptree\"}");
            assertTrue(hidden.contains("\"initialViewType\":\"None\"") && !hidden.contains("bobj.crv.newGroupTree\""));
            assertTrue(server.post("{\"tb\":\"next\"}").contains("\"initialViewType\":\"None\""));
            assertTrue(update(server, "{\"tb\":\"tglgrptree\"}").contains("bobj.crv.newGroupTree\""));
            String parameters = update(server, "{\"swPane\":\"ParameterPanel\"}");
            assertTrue(parameters.contains("\"initialViewType\":\"ParameterPanel\"")
                    && !parameters.contains("bobj.crv.newGroupTree\""));
            assertTrue(update(server, "{\"swPane\":\"GroupTree\"}").contains("bobj.crv.newGroupTree\""));
        }
    }

    @Test
    void aViewerServingAgainKeepsItsBottomToolbarAtTheBottom() throws Exception {
        try (ViewerTestServer server = new ViewerTestServer(ViewerTestServer.SAMPLE_REPORT, viewer -> {
            viewer.setOwnPage(false);
            viewer.setHasPageBottomToolbar(true);
        })) {
            server.keepViewer = true;
            String bottom = "\"id\":\"TestViewer_bottomtoolbar\",\"layoutAlign\":\"bottom\"";
            assertTrue(server.open().contains(bottom));
            String again = server.post("{\"tb\":\"next\"}");
            assertTrue(again.contains(bottom) && again.contains("\"id\":\"TestViewer_toptoolbar\""));
        }
    }
}
