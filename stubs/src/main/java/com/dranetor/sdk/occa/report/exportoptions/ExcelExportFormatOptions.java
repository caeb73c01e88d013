// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.exportoptions;

/**
 * Options of the Excel export: the page range.
 */
public class ExcelExportFormatOptions extends PageBasedExportFormatOptions {

    public ExcelExportFormatOptions() {
    }
}
