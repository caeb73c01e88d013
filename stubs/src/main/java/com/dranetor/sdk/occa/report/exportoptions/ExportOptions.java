// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.exportoptions;

import java.io.Serializable;

/**
 * What IReportSource.export is asked to produce: the format and its options.
 */
public class ExportOptions implements Serializable {

    private ReportExportFormat exportFormatType;
    private IExportFormatOptions formatOptions;

    public ExportOptions() {
    }

    public ReportExportFormat getExportFormatType() {
        return exportFormatType;
    }

    public void setExportFormatType(ReportExportFormat format) {
        this.exportFormatType = format;
    }

    public IExportFormatOptions getFormatOptions() {
        return formatOptions;
    }

    public void setFormatOptions(IExportFormatOptions options) {
        this.formatOptions = options;
    }
}
