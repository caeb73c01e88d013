// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.reportsource;

import com.dranetor.sdk.occa.report.lib.PropertyBag;
import java.io.Serializable;

// Which parameters and logons the viewer wants to prompt for, and of which (sub)report.
public class PromptingRequestInfo implements IPromptingRequestInfo, Serializable {
    private static final long serialVersionUID = 1L;

    private IReportStateInfo reportStateInfo;
    private String reportName;
    private boolean all;
    private boolean includeOndemandSubreport;
    private boolean withoutCurrentValueOnly;
    private boolean showOnPanelOnly;
    private PropertyBag requestOptions;

    public PromptingRequestInfo() {
    }

    public IReportStateInfo getReportStateInfo() {
        return reportStateInfo;
    }

    public void setReportStateInfo(IReportStateInfo reportStateInfo) {
        this.reportStateInfo = reportStateInfo;
    }

    public String getReportName() {
        return reportName;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public boolean getAll() {
        return all;
    }

    public void setAll(boolean all) {
        this.all = all;
    }

    public boolean getIncludeOndemandSubreport() {
        return includeOndemandSubreport;
    }

    public void setIncludeOndemandSubreport(boolean include) {
        includeOndemandSubreport = include;
    }

    public boolean getWithoutCurrentValueOnly() {
        return withoutCurrentValueOnly;
    }

    public void setWithoutCurrentValueOnly(boolean withoutCurrentValueOnly) {
        this.withoutCurrentValueOnly = withoutCurrentValueOnly;
    }

    public boolean getShowOnPanelOnly() {
        return showOnPanelOnly;
    }

    public void setShowOnPanelOnly(boolean showOnPanelOnly) {
        this.showOnPanelOnly = showOnPanelOnly;
    }

    public PropertyBag getRequestOptions() {
        return requestOptions;
    }

    public void setRequestOptions(PropertyBag requestOptions) {
        this.requestOptions = requestOptions;
    }
}
