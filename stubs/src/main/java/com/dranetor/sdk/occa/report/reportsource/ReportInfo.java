// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.reportsource;

import java.io.Serializable;

public class ReportInfo implements IReportInfo, Serializable {
    private static final long serialVersionUID = 1L;

    private IReportStateInfo reportStateInfo = new ReportStateInfo();

    public ReportInfo() {
    }

    public IReportStateInfo getReportStateInfo() {
        return reportStateInfo;
    }

    public void setReportStateInfo(IReportStateInfo reportStateInfo) {
        this.reportStateInfo = reportStateInfo;
    }
}
