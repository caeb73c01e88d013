/*
 * Tests, through a ViewerTestServer, that the viewer page shows page one of the sample report,
 * that a posted toolbar command moves it to page two, and how a context setting, the User-Agent, a
 * selection formula and a missing report source change the page. Each test opens its server in
 * try-with-resources, so it is closed even when an assertion fails.
 */
package com.dranetor.report.web.viewer;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class CrystalReportViewerTest {

    @Test
    void viewerPageShowsPageOneAndTheServletUpdatesIt() throws Exception {
        try (ViewerTestServer server = new ViewerTestServer(ViewerTestServer.SAMPLE_REPORT, null)) {
            String page = server.open();
            assertTrue(page.contains("crystalreportviewers120/js/crviewer/crv.js"));
            assertTrue(page.contains("Sales&nbsp;by&nbsp;Region"));
            assertTrue(page.contains("Mei&nbsp;Chen"));
            assertFalse(page.contains("659.00"));

            // The "next" command posted from page one must come back as a JSON update naming page
            // 2.
            String update = new String(server.postServlet(null, "{\"tb\":\"next\"}"), StandardCharsets.UTF_8);
            assertTrue(update.startsWith("{\"update\":"));
            assertTrue(update.contains("\"curPage\":2"));
        }
    }

    @Test
    void clicksPostThePageUnlessAsynchronousRequestsAreOn() throws Exception {
        try (ViewerTestServer server = new ViewerTestServer(ViewerTestServer.SAMPLE_REPORT, null)) {
            assertTrue(server.open().contains("\"useAsync\":false"));
            // The page is built again on each open, so the context value changes the next page's
            // useAsync flag.
            server.setContextValue("crystal_use_asynchronous_requests", "true");
            assertTrue(server.open().contains("\"useAsync\":true"));
        }
    }

    @Test
    void clientsWithUnusualAgentsGetThePage() throws Exception {
        try (ViewerTestServer server = new ViewerTestServer(ViewerTestServer.SAMPLE_REPORT, null)) {
            // The three agents are a Gecko agent with no "rv:" token, an IE 6 agent and a
            // non-browser client, and each must still get the report.
            server.userAgent = "Mozilla/5.0 Gecko/20100101 Firefox/115.0";
            assertTrue(server.open().contains("Sales&nbsp;by&nbsp;Region"));
            server.userAgent = "Mozilla/4.0 (compatible; MSIE 6.0)";
            assertTrue(server.open().contains("Sales&nbsp;by&nbsp;Region"));
            server.userAgent = "Apache-HttpClient/UNAVAILABLE (java 1.4)";
            assertTrue(server.open().contains("Sales&nbsp;by&nbsp;Region"));
        }
    }

    @Test
    void aSelectionFormulaReachesThePageOnlyEncrypted() throws Exception {
        try (ViewerTestServer server = new ViewerTestServer(ViewerTestServer.SAMPLE_REPORT,
                viewer -> viewer.setSelectionFormula("{Amount} > 100"))) {
            // The formula must not appear as HTML-escaped text, yet paging must still work with it
            // set.
            assertFalse(server.open().contains("{Amount} &gt; 100"));
            assertTrue(server.post("{\"tb\":\"next\"}").contains("\"curPage\":2"));
        }
    }

    @Test
    void viewerWithoutAReportSourceSaysSo() throws Exception {
        try (ViewerTestServer server = new ViewerTestServer(null, null)) {
            assertTrue(server.open().contains("No report source is available."));
        }
    }
}
