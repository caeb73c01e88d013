// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.exportoptions;

/**
 * Options of the RTF or Word export: the page range.
 */
public class RTFWordExportFormatOptions extends PageBasedExportFormatOptions {

    public RTFWordExportFormatOptions() {
    }
}
