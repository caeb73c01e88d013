/*
 * Gathers a snapshot of a viewer's settings into four maps for debugging: viewer properties,
 * context parameters, request info and printer info. The constructor only stores the controller,
 * and nothing is collected until setup is called. setup reads the viewer state first and then the
 * logon and parameter handlers, and both passes write into the same maps. Each getter returns a
 * shallow copy, so callers can change what they receive without touching the stored maps. A later
 * setup or setEventArgument is not reflected in copies taken earlier. Flags and numbers are stored
 * as strings from Boolean.toString or Integer.toString.
 */
package com.torvevia.report.web.shared;

import com.torvevia.report.web.request.PromptObject;
import com.torvevia.report.web.request.LogonHandler;
import com.torvevia.report.web.request.ViewerController;
import com.torvevia.report.web.viewstate.ReportViewerState;
import com.dranetor.sdk.occa.report.formatteddefinition.model.PrinterInfo;
import com.dranetor.sdk.occa.report.reportsource.RequestContextBase;

import java.util.HashMap;

public class ReportingDebugInformation {

    /**
     * A null controller is accepted; setup then does nothing and all four maps stay empty.
     */
    public ReportingDebugInformation(ViewerController report) {
        this.report = report;
    }

    /**
     * Collects the settings of the viewer state and of the viewer.
     */
    public void setup() {
        // setup can run more than once; each run puts the same keys again, overwriting earlier
        // values rather than adding entries.
        if (this.report == null) {
            return;
        }

        // The viewer state is collected before the handlers, but the two passes write different
        // keys, so the resulting maps do not depend on this order.
        collectViewerSettings(this.report.getViewerState());
        collectReportInfo(this.report);
    }

    /**
     * Collects the logon and parameter prompt settings of the viewer.
     */
    private void collectReportInfo(ViewerController report) {
        // A missing logon or parameter handler leaves its key out of the map entirely, unlike
        // printMode and similar settings, which are stored with a null value.
        LogonHandler logon = report.getLogonHandler();
        if (logon != null) {
            this.viewerProperties.put(ReportingDebugInformation.enableLogonPromptKey, Boolean
                    .toString(logon.isEnableLogonPrompt()));
        }
        PromptObject prompt = report.getParameterHandler();
        if (prompt != null) {
            this.viewerProperties.put(ReportingDebugInformation.reuseParamsKey, Boolean
                    .toString(prompt.isReuseParameterValuesOnRefresh()));
        }
    }

    /**
     * Collect the settings of the viewer state into the maps.
     */
    private void collectViewerSettings(ReportViewerState reportView) {
        this.contextParameters.put(ReportingDebugInformation.encodeHtmlKey, Boolean
                .toString(reportView.isExportEnabled()));
        this.contextParameters.put(ReportingDebugInformation.imageAntiAliasKey, Boolean
                .toString(reportView.isToolbarOption()));
        // The screen resolution is stored twice: here in the context parameters and again under
        // the rendering DPI key in the viewer properties.
        this.contextParameters.put(ReportingDebugInformation.screenResolutionKey, Integer
                .toString(reportView.getScreenResolution()));
        this.contextParameters.put(ReportingDebugInformation.imageDirKey, reportView
                .getPageUrl());
        this.contextParameters.put(ReportingDebugInformation.resourcePrefixKey, reportView
                .getResourcePrefix());
        // After setup, printMode and selectionFormula are always present as keys, holding null
        // when their source is missing, so containsKey is true even then.
        if (reportView.getPrintMode() != null) 
            this.contextParameters.put(ReportingDebugInformation.printModeKey, reportView
                    .getPrintMode().toString());
        else
            this.contextParameters.put(ReportingDebugInformation.printModeKey, null);
        
        // The request context is cast to RequestContextBase to reach the report state info; any
        // other implementation would throw ClassCastException here.
        if (reportView.getRequestContext() != null
                && ((RequestContextBase) reportView.getRequestContext()).getReportStateInfo() != null)
            this.contextParameters.put(ReportingDebugInformation.selectionFormulaKey,
                    ((RequestContextBase) reportView.getRequestContext()).getReportStateInfo()
                            .getSelectionFormula());
        else
            this.contextParameters.put(ReportingDebugInformation.selectionFormulaKey,null);

        this.viewerProperties.put(ReportingDebugInformation.ownPageKey, Boolean.toString(reportView
                .isPrintAllowed()));
        // Sizes and positions become decimal strings; for example, a width of 800 is stored as
        // "800".
        this.viewerProperties.put(ReportingDebugInformation.heightKey, Integer.toString(reportView
                .getHeight()));
        this.viewerProperties.put(ReportingDebugInformation.widthKey, Integer.toString(reportView
                .getWidth()));
        this.viewerProperties
                .put(ReportingDebugInformation.topKey, Integer.toString(reportView.getTop()));
        this.viewerProperties
                .put(ReportingDebugInformation.leftKey, Integer.toString(reportView.getLeft()));
        // Values read from the viewer state are stored as returned, so a null name, options string
        // or stylesheet name is kept as a null value.
        this.viewerProperties.put(ReportingDebugInformation.nameKey, reportView.getViewerName());
        this.viewerProperties.put(ReportingDebugInformation.uriKey, reportView.getOptionsJson());
        this.viewerProperties.put(ReportingDebugInformation.styleSheetKey, reportView
                .getStylesheetName());
        this.viewerProperties.put(ReportingDebugInformation.viewTimeSelectionKey, reportView
                .getViewTimeSelectionFormula2());
        this.viewerProperties.put(ReportingDebugInformation.ignoreViewStateKey, Boolean
                .toString(reportView.isReportFlagged()));
        this.viewerProperties.put(ReportingDebugInformation.renderingDpiKey, Integer
                .toString(reportView.getScreenResolution()));
        this.viewerProperties.put(ReportingDebugInformation.enableParameterPromptKey,
                Boolean.toString(reportView.isShowDebug()));

        // Locale.toString is used, so a US English locale is stored as "en_US".
        if (reportView.getUserLocale() != null) 
            this.viewerProperties.put(ReportingDebugInformation.productLocaleKey, reportView
                    .getUserLocale().toString());
        else
            this.viewerProperties.put(ReportingDebugInformation.productLocaleKey, null);

        // Printer info is filled only when the viewer state has printer settings; without them the
        // map gets no keys at all.
        PrinterInfo pi = reportView.getPrinterInfo();
        if (pi != null) {
            this.printerInfo.put(ReportingDebugInformation.useDefaultPrinterKey, Boolean
                    .toString(pi.isUseDefaultPrinter()));
            this.printerInfo.put(ReportingDebugInformation.useDefaultPrinterSettingsKey, Boolean
                    .toString(pi.isUseDefaultPrinterSettings()));
            this.printerInfo.put(ReportingDebugInformation.paperHeightKey, Integer.toString(pi
                    .getPaperHeight()));
            this.printerInfo.put(ReportingDebugInformation.paperWidthKey, Integer.toString(pi
                    .getPaperWidth()));
            this.printerInfo.put(ReportingDebugInformation.printerNameKey, pi.getName());
            this.printerInfo.put(ReportingDebugInformation.printerDriverKey, pi.getDriver());
            this.printerInfo.put(ReportingDebugInformation.printerPortKey, pi.getPort());
            // Unlike printMode, paper orientation and paper size are left out of the map when null
            // rather than stored as null.
            if (pi.getPaperOrientation() != null)
                this.printerInfo.put(ReportingDebugInformation.paperOrientationKey,
                    pi.getPaperOrientation().toString());
            if (pi.getPaperSize() != null)
                this.printerInfo.put(ReportingDebugInformation.paperSizeKey,pi.getPaperSize().toString());
        }
    }

    /**
     * Get the stuff we know about the viewer at large.
     */
    public HashMap getViewerPropertiesMap() {
        // clone copies the map itself but shares the stored keys and values with it.
        return (HashMap) viewerProperties.clone();
    }

    /**
     * Get stuff about the printer we know.
     */
    public HashMap getPrinterInfoMap() {
        return (HashMap) printerInfo.clone();
    }

    /**
     * These are things are only from the ctx passed to the viewer at large.
     */
    public HashMap getContextParametersMap() {
        return (HashMap) contextParameters.clone();
    }

    /**
     * Returns stuff pulled from the request, as passed to a certain viewer.
     */
    public HashMap getRequestInfoMap() {
        // requestInfo is filled only by setEventArgument, so this copy is empty until that method
        // has been called.
        return (HashMap) requestInfo.clone();
    }

    /**
     * The viewer. We refer to once, at setup.
     */
    protected ViewerController report;

    /** The properties that don't really change once the report is loaded */
    protected HashMap viewerProperties = new HashMap();

    /** Request context-type stuff */
    protected HashMap contextParameters = new HashMap();

    /**
     * Parameters from the request.
     */
    protected HashMap requestInfo = new HashMap();

    /** Printer settings. */
    protected HashMap printerInfo = new HashMap();

    // KEYS
    private static final String enableLogonPromptKey = "enableLogonPrompt";

    private static final String enableParameterPromptKey = "enableParameterPrompt";

    private static final String encodeHtmlKey = "encodeHTMLForSingleLineFields";

    private static final String imageAntiAliasKey = "imageAntiAlias";

    /**
     * Only setEventArgument uses this key, and it writes into requestInfo, the one map that setup
     * never fills.
     */
    private static final String eventArgumentKey = "eventArgument";

    private static final String heightKey = "height";

    private static final String ignoreViewStateKey = "ignoreViewStateOnLoad";

    private static final String imageDirKey = "imageDir";

    private static final String leftKey = "left";

    private static final String nameKey = "name";

    private static final String ownPageKey = "ownPage";

    private static final String paperHeightKey = "paperHeight";

    private static final String paperOrientationKey = "paperOrientation";

    private static final String paperSizeKey = "paperSize";

    private static final String paperWidthKey = "paperWidth";

    private static final String printerDriverKey = "printerDriver";

    private static final String printerNameKey = "printerName";

    private static final String printerPortKey = "printerPort";

    private static final String printModeKey = "printMode";

    private static final String productLocaleKey = "productLocale";

    private static final String renderingDpiKey = "renderingDPI";

    private static final String resourcePrefixKey = "resourcePrefix";

    private static final String reuseParamsKey = "reuseParameterValuesOnRefresh";

    private static final String screenResolutionKey = "screenResolution";

    private static final String selectionFormulaKey = "selectionFormula";

    private static final String styleSheetKey = "styleSheetFileName";

    private static final String topKey = "top";

    private static final String uriKey = "URI";

    private static final String useDefaultPrinterKey = "useDefaultPrinter";

    private static final String useDefaultPrinterSettingsKey = "useDefaultPrinterSettings";

    private static final String viewTimeSelectionKey = "viewTimeSelectionFormula";

    private static final String widthKey = "width";

    /**
     * Records the event argument of the request.
     */
    public void setEventArgument(String eventArgument) {
        // Works before or after setup; a later call replaces the earlier argument, and a null
        // argument is stored as a null value.
        this.requestInfo.put(ReportingDebugInformation.eventArgumentKey, eventArgument);
    }
}
