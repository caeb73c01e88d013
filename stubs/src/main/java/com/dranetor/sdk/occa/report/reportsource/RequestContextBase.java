// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.reportsource;

import com.dranetor.sdk.occa.report.lib.PropertyBag;
import java.io.Serializable;

// The part every request to the engine carries: the report state and what the client can display.
public class RequestContextBase implements Serializable {
    private static final long serialVersionUID = 1L;

    private IReportStateInfo reportStateInfo;
    private PropertyBag clientCapability;

    public RequestContextBase() {
    }

    protected RequestContextBase(RequestContextBase source) {
        if (source != null) {
            reportStateInfo = source.reportStateInfo;
            clientCapability = source.clientCapability;
        }
    }

    public IReportStateInfo getReportStateInfo() {
        return reportStateInfo;
    }

    public void setReportStateInfo(IReportStateInfo reportStateInfo) {
        this.reportStateInfo = reportStateInfo;
    }

    public PropertyBag getClientCapability() {
        return clientCapability;
    }

    public void setClientCapability(PropertyBag clientCapability) {
        this.clientCapability = clientCapability;
    }
}
