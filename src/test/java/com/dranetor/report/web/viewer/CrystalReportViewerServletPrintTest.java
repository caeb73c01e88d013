/*
 * Exercises the servlet's Print task through ViewerTestServer on the sample report. One test posts
 * a PDF print request and compares the served bytes with a direct engine export. The other sends
 * the axprint=1 commands: it compares a fetched page with the engine's own page 2 and checks the
 * content type each command answers with. It also expects an empty text/html answer for a
 * non-numeric page or a language code holding a parent-directory step.
 */
package com.dranetor.report.web.viewer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.dranetor.sdk.occa.report.application.reportsourcefactory.RasReportSourceFactory;
import com.dranetor.sdk.occa.report.exportoptions.PDFExportFormatOptions;
import com.dranetor.sdk.occa.report.exportoptions.ReportExportFormat;
import com.dranetor.sdk.occa.report.reportsource.IReportSource;
import com.dranetor.sdk.occa.report.reportsource.PageRequestContext;

class CrystalReportViewerServletPrintTest {

    @Test
    void printPostReturnsTheWholeReportAsInlinePdf() throws Exception {
        try (ViewerTestServer server = new ViewerTestServer(ViewerTestServer.SAMPLE_REPORT, null)) {
            server.open();
            // The JSON picks the PDF export, the whole report (range false) and inline delivery
            // (asAtth false), which the disposition asserted below reflects.
            byte[] pdf = server.postServlet("Print", "{\"tb\":\"crexport\",\"text\":\"PDF\",\"range\":\"false\",\"asAtth\":\"false\"}");
            assertEquals("application/pdf", server.contentType);
            assertEquals("inline; filename=comBusinessObjectsReportWebViewerExportServletViewerName.pdf", server.disposition);
            // The reference bytes come from a direct engine export with default PDF options, so
            // the served PDF must match byte for byte.
            assertArrayEquals(CrystalReportViewerServletExportTest.engineExport(ReportExportFormat.PDF,
                    new PDFExportFormatOptions()), pdf);
        }
    }

    @Test
    void activeXPrintingGetsPagesAndAcknowledgements_badPageOrLanguageGetsAnEmptyHtmlAnswer() throws Exception {
        try (ViewerTestServer server = new ViewerTestServer(ViewerTestServer.SAMPLE_REPORT, null)) {
            server.open();
            String axprint = "{\"axprint\":\"1\"}";
            byte[] page = server.postServlet("Print", axprint, Map.of("cmd", "get_pg", "page", "2"));
            assertEquals("application/x-epf", server.contentType);
            // A separate English-locale report source whose page 2 is the reference for the page
            // the servlet served.
            IReportSource source = (IReportSource) new RasReportSourceFactory()
                    .createReportSource(ViewerTestServer.SAMPLE_REPORT, Locale.ENGLISH);
            PageRequestContext page2 = new PageRequestContext();
            page2.setPageNumber(2);
            assertArrayEquals(source.getPage(page2).readAllBytes(), page);

            // The finished command only acknowledges, so it returns an empty body with the ack
            // content type.
            assertEquals(0, server.postServlet("Print", axprint, Map.of("cmd", "finished")).length);
            assertEquals("application/x-ack", server.contentType);
            // no print control resources are deployed with the test server
            assertEquals(0, server.postServlet("Print", axprint, Map.of("cmd", "get_res", "langcode", "en")).length);
            assertEquals("application/cab", server.contentType);

            // "two" cannot be read as a page number, so the answer is an empty HTML body instead
            // of a page.
            assertEquals(0, server.postServlet("Print", axprint, Map.of("cmd", "get_pg", "page", "two")).length);
            assertEquals("text/html;charset=utf-8", server.contentType);
            // A language code holding "../" likewise gets an empty HTML body instead of the cab
            // content type.
            assertEquals(0, server.postServlet("Print", axprint, Map.of("cmd", "get_res", "langcode", "../en")).length);
            assertEquals("text/html;charset=utf-8", server.contentType);
        }
    }
}
