/*
 * Posts export requests to the viewer servlet's Export handler in a test server. It compares the
 * returned bytes with a direct engine export of the sample report and checks the content type and
 * disposition headers. It also checks that separated values ignore the page range and can be sent
 * inline, and that an unknown format gives the viewer page.
 */
package com.dranetor.report.web.viewer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.junit.jupiter.api.Test;

import com.dranetor.sdk.occa.report.application.reportsourcefactory.RasReportSourceFactory;
import com.dranetor.sdk.occa.report.exportoptions.CharacterSeparatedValuesExportFormatOptions;
import com.dranetor.sdk.occa.report.exportoptions.ExportOptions;
import com.dranetor.sdk.occa.report.exportoptions.IExportFormatOptions;
import com.dranetor.sdk.occa.report.exportoptions.PDFExportFormatOptions;
import com.dranetor.sdk.occa.report.exportoptions.ReportExportFormat;
import com.dranetor.sdk.occa.report.reportsource.IReportSource;
import com.dranetor.sdk.occa.report.reportsource.PageRequestContext;

class CrystalReportViewerServletExportTest {

    /**
     * Base filename the servlet puts in the Content-Disposition header; the extension follows the
     * export format.
     */
    private static final String FILE = "comBusinessObjectsReportWebViewerExportServletViewerName";

    /** What the engine exports for these options, to compare the servlet's answer with. */
    static byte[] engineExport(ReportExportFormat format, IExportFormatOptions formatOptions) throws Exception {
        // Builds a separate report source in English with a default page request context. The
        // servlet's bytes must match it exactly, so both sides must export with the same options.
        IReportSource source = (IReportSource) new RasReportSourceFactory()
                .createReportSource(ViewerTestServer.SAMPLE_REPORT, Locale.ENGLISH);
        ExportOptions options = new ExportOptions();
        options.setExportFormatType(format);
        options.setFormatOptions(formatOptions);
        return source.export(options, new PageRequestContext()).readAllBytes();
    }

    @Test
    void exportPostReturnsTheEnginesBytesAsAnAttachment() throws Exception {
        try (ViewerTestServer server = new ViewerTestServer(ViewerTestServer.SAMPLE_REPORT, null)) {
            // the export dialog offers the formats the engine lists, so not the report (RPT) format
            String page = server.open();
            assertTrue(page.contains("{\"name\":\"PDF\",\"value\":\"PDF\"}"), page);
            assertFalse(page.contains("crystalReports"), page);
            // range true with from and to of 2 asks for page 2 only, and asAtth true asks for an
            // attachment. This matches PDF options with start and end page 2.
            byte[] pdf = server.postServlet("Export",
                    "{\"tb\":\"crexport\",\"text\":\"PDF\",\"range\":\"true\",\"from\":\"2\",\"to\":\"2\",\"asAtth\":\"true\"}");
            assertEquals("application/pdf", server.contentType);
            assertEquals("attachment; filename=" + FILE + ".pdf", server.disposition);
            PDFExportFormatOptions page2 = new PDFExportFormatOptions();
            page2.setStartPageNumber(2);
            page2.setEndPageNumber(2);
            assertArrayEquals(engineExport(ReportExportFormat.PDF, page2), pdf);

            // With range false, the expected bytes come from default separated-values options.
            byte[] csv = server.postServlet("Export",
                    "{\"tb\":\"crexport\",\"text\":\"characterSeparatedValues\",\"range\":\"false\",\"asAtth\":\"true\"}");
            // An attachment is typed text/download, whereas the inline answer below is text/plain;
            // both use ISO-8859-1.
            assertEquals("text/download; charset=iso-8859-1", server.contentType);
            assertEquals("attachment; filename=" + FILE + ".csv", server.disposition);
            assertArrayEquals(engineExport(ReportExportFormat.characterSeparatedValues,
                    new CharacterSeparatedValuesExportFormatOptions()), csv);
        }
    }

    @Test
    void separatedValuesIgnoreThePageRangeAndGoInlineAsPlainText_unknownFormatExportsNothing() throws Exception {
        try (ViewerTestServer server = new ViewerTestServer(ViewerTestServer.SAMPLE_REPORT, null)) {
            server.open();
            // Page 3 alone is requested, yet rows from both East and West appear, showing the
            // range is ignored. The bytes are decoded as ISO-8859-1 to match the declared charset.
            String csv = new String(server.postServlet("Export",
                    "{\"tb\":\"crexport\",\"text\":\"characterSeparatedValues\",\"range\":\"true\",\"from\":\"3\",\"to\":\"3\",\"asAtth\":\"false\"}"),
                    StandardCharsets.ISO_8859_1);
            assertEquals("text/plain;charset=iso-8859-1", server.contentType);
            assertEquals("inline; filename=" + FILE + ".csv", server.disposition);
            assertTrue(csv.contains("East,Mei Chen,Keyboard,45.99"));
            assertTrue(csv.contains("West,John Miller,Tablet,659.00"));

            // the failure is dropped as the controller does; the export viewer's page comes back
            String page = new String(server.postServlet("Export", "{\"tb\":\"crexport\",\"text\":\"CSV\",\"asAtth\":\"true\"}"),
                    StandardCharsets.UTF_8);
            assertTrue(server.contentType.startsWith("text/html"));
            // A null disposition means the response carries no Content-Disposition header, so
            // nothing is offered as a download.
            assertEquals(null, server.disposition);
            // bobj.crv.newViewer in the body identifies the viewer page rather than export output.
            assertTrue(page.contains("bobj.crv.newViewer"));
        }
    }
}
