// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.exportoptions;

/**
 * Options of the PDF export: the page range.
 */
public class PDFExportFormatOptions extends PageBasedExportFormatOptions {

    public PDFExportFormatOptions() {
    }
}
