/*
 * Wraps the prompting units and info provider that a report source returns for a parameter
 * prompting request. Both public factories fill a PromptingRequestInfo with one filter flag plus
 * the report state, then share one private path that asks the report for its prompting property
 * bag and keeps the two entries only when both have the expected types.
 */
package com.torvevia.report.web.shared;

import com.torvevia.prompting.objectmodel.runtime.IPromptingInfoProvider;
import com.torvevia.prompting.objectmodel.runtime.IPromptingUnits;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.reportsource.IPromptingRequestInfo;
import com.dranetor.sdk.occa.report.reportsource.IReportSource;
import com.dranetor.sdk.occa.report.reportsource.IReportStateInfo;
import com.dranetor.sdk.occa.report.reportsource.PromptingRequestInfo;

public class ReportSourcePromptingInfo implements IFlexPromptingInfo {

    private IPromptingUnits       units        = null;
    private IPromptingInfoProvider infoProvider = null;

    /**
     * Returns null rather than throwing in four cases: either argument is null, the report gives
     * no bag, or "Units" or "InfoProvider" is absent or of another type, since instanceof is false
     * for null.
     */
    private static ReportSourcePromptingInfo fromRequest(IReportSource report, IPromptingRequestInfo pri) throws ReportSDKException {
        if (report == null || pri == null)
            return null;

        PropertyBag promptingInfo = report.getParamPromptingInfo(pri);
        if (promptingInfo == null)
            return null;

        Object units = promptingInfo.get("Units");
        Object infoProvider = promptingInfo.get("InfoProvider");
        if (units instanceof IPromptingUnits && infoProvider instanceof IPromptingInfoProvider)
            return new ReportSourcePromptingInfo((IPromptingUnits)units, (IPromptingInfoProvider)infoProvider);
        else
            return null;
    }
    
    /**
     * Only reached after both instanceof checks, so neither field is null in a built instance.
     */
    private ReportSourcePromptingInfo(IPromptingUnits units, IPromptingInfoProvider infoProvider) {
        this.units        = units;
        this.infoProvider = infoProvider;
    }

    public static ReportSourcePromptingInfo createWithoutCurrentValues(IReportSource report, IReportStateInfo rsi, boolean subReport) throws ReportSDKException {
        IPromptingRequestInfo pri = new PromptingRequestInfo();
        // Asks only for parameters that lack a current value; createEditableOnPanel sets the
        // show-on-panel flag instead.
        pri.setWithoutCurrentValueOnly(true);
        pri.setReportStateInfo(rsi);

        return fromRequest(report, pri);
    }
    
    public static ReportSourcePromptingInfo createEditableOnPanel(IReportSource report, IReportStateInfo rsi, boolean subReport) throws ReportSDKException {
        IPromptingRequestInfo pri = new PromptingRequestInfo();
        pri.setShowOnPanelOnly(true);
        pri.setReportStateInfo(rsi);

        return fromRequest(report, pri);
    }
    
    public IPromptingUnits getPromptingUnits() {
        return units;
    }

    public IPromptingInfoProvider getPromptingInfoProvider() {
        return infoProvider;
    }
}
