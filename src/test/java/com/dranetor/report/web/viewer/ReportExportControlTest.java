/*
 * Checks that ReportExportControl, driven from a servlet on /export, exports only page 3 of the
 * sample report to Excel as an attachment. The served bytes must equal a direct engine export made
 * with the same format options.
 */
package com.dranetor.report.web.viewer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;

import com.dranetor.sdk.occa.report.exportoptions.ExcelExportFormatOptions;
import com.dranetor.sdk.occa.report.exportoptions.ExportOptions;
import com.dranetor.sdk.occa.report.exportoptions.ReportExportFormat;

class ReportExportControlTest {

    @Test
    void pageExportsThePagesItAsksFor() throws Exception {
        // Start and end page are both 3, so the export covers that one page only.
        ExcelExportFormatOptions page3 = new ExcelExportFormatOptions();
        page3.setStartPageNumber(3);
        page3.setEndPageNumber(3);
        try (ViewerTestServer server = new ViewerTestServer(ViewerTestServer.SAMPLE_REPORT, null)) {
            // Each request builds a new control, sets it up, then lets processHttpRequest write
            // the export to the response.
            byte[] xls = server.getPage("/export", new HttpServlet() {
                @Override
                protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
                    ReportExportControl control = new ReportExportControl();
                    ExportOptions options = new ExportOptions();
                    options.setExportFormatType(ReportExportFormat.MSExcel);
                    options.setFormatOptions(page3);
                    try {
                        control.setReportSourceClassFactoryName(ViewerTestServer.FACTORY);
                        control.setReportSource(ViewerTestServer.SAMPLE_REPORT);
                        control.setExportOptions(options);
                        control.setExportAsAttachment(true);
                        control.processHttpRequest(req, resp, getServletContext(), null);
                    } catch (Exception e) {
                        // The checked exceptions of the setup calls are wrapped, because service
                        // may only throw IOException or ServletException.
                        throw new IOException(e);
                    }
                }
            });
            // The Excel content type and the attachment filename follow from the MSExcel format
            // and setExportAsAttachment(true).
            assertEquals("application/vnd.ms-excel", server.contentType);
            assertEquals("attachment; filename=CrystalViewer.xls", server.disposition);
            // The same page3 options object feeds the reference export, so both sides cover the
            // same page.
            assertArrayEquals(CrystalReportViewerServletExportTest.engineExport(ReportExportFormat.MSExcel, page3), xls);
        }
    }
}
