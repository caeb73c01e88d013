// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.reportsource;

public interface IRequestContext {
    IReportStateInfo getReportStateInfo();

    void setReportStateInfo(IReportStateInfo reportStateInfo);

    ITotallerNodeID getTotallerNodeID();

    void setTotallerNodeID(ITotallerNodeID totallerNodeID);

    ISubreportRequestContext getSubreportRequestContext();

    void setSubreportRequestContext(ISubreportRequestContext subreportRequestContext);
}
