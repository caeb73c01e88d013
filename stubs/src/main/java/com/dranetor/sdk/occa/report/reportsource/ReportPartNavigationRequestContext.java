// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.reportsource;

import com.dranetor.sdk.occa.report.definition.ReportPartID;

// Asks where a report part (by name and data context, e.g. a bookmark) is shown.
public class ReportPartNavigationRequestContext extends RequestContextBase
        implements IReportPartNavigationRequestContext {
    private static final long serialVersionUID = 1L;

    private final ReportPartID reportPart = new ReportPartID();

    public ReportPartNavigationRequestContext() {
    }

    public ReportPartID getReportPart() {
        return reportPart;
    }
}
