// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.exportoptions;

/**
 * Options of the editable RTF export: the page range.
 */
public class EditableRTFExportFormatOptions extends PageBasedExportFormatOptions {

    public EditableRTFExportFormatOptions() {
    }
}
