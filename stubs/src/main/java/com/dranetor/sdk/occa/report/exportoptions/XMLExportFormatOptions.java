// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.exportoptions;

import java.io.Serializable;

/**
 * Options of the XML export; the viewer sets none.
 */
public class XMLExportFormatOptions implements IExportFormatOptions, Serializable {

    public XMLExportFormatOptions() {
    }
}
