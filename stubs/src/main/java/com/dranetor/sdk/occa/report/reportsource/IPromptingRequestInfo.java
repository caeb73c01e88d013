// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.reportsource;

import com.dranetor.sdk.occa.report.lib.PropertyBag;

public interface IPromptingRequestInfo {
    IReportStateInfo getReportStateInfo();

    void setReportStateInfo(IReportStateInfo reportStateInfo);

    String getReportName();

    void setReportName(String reportName);

    boolean getAll();

    void setAll(boolean all);

    boolean getIncludeOndemandSubreport();

    void setIncludeOndemandSubreport(boolean include);

    boolean getWithoutCurrentValueOnly();

    void setWithoutCurrentValueOnly(boolean withoutCurrentValueOnly);

    boolean getShowOnPanelOnly();

    void setShowOnPanelOnly(boolean showOnPanelOnly);

    PropertyBag getRequestOptions();

    void setRequestOptions(PropertyBag requestOptions);
}
