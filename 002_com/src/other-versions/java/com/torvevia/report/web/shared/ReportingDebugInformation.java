/*
 * Gathers a snapshot of a viewer's settings into four string-keyed maps for debug display: viewer
 * properties, context parameters, printer info and request info. The constructor only stores the
 * viewer. setup reads the viewer's report state and prompting registry to fill the first three
 * maps, while setEventArgument fills the fourth. The getters hand out copies, so the snapshot
 * changes only through setup and setEventArgument.
 */
package com.torvevia.report.web.shared;

import com.torvevia.report.web.command.PromptingState;
import com.torvevia.report.web.command.ViewerContainer;
import com.torvevia.report.web.viewstate.ViewerState;
import com.dranetor.sdk.occa.report.formatteddefinition.model.PrinterInfo;

import java.util.HashMap;

/**
 * This class stores all debug information related to the current reporting session. 
 *
 */
public class ReportingDebugInformation {
    /**
     * May be null, in which case setup leaves every map empty.
     */
    protected ViewerContainer viewer;

    /**
     * Values stored are strings or null: booleans become "true" or "false" and ints their decimal
     * text.
     */
    protected HashMap viewerProperties = new HashMap();
    /**
     * Holds print mode, selection formula, resource prefix and the rendering switches read in
     * collectReportSettings.
     */
    protected HashMap contextParameters = new HashMap();
    protected HashMap requestInfo = new HashMap();
    protected HashMap printerInfo = new HashMap();

    //viewer properties keys
    private static final String ENABLE_LOGON_PROMPT = "enableLogonPrompt";  // groupTreeExpanded
    private static final String ENABLE_PARAMETER_PROMPT = "enableParameterPrompt";  // printEnabled
    private static final String ENCODE_HTML_FOR_SINGLE_LINE_FIELDS = "encodeHTMLForSingleLineFields";  // encodeHtmlForSingleLineFields
    private static final String IMAGE_ANTI_ALIAS = "imageAntiAlias";  // isCrossTabOn
    private static final String EVENT_ARGUMENT = "eventArgument"; // just a key for data, no mapping
    private static final String HEIGHT = "height";  // getHeight
    private static final String IMAGE_DIR = "imageDir";  // viewerTitle
    private static final String LEFT = "left";  // getLeft
    private static final String NAME = "name";  // viewerName
    private static final String OWN_PAGE = "ownPage";  // gotoDisabled
    private static final String PAPER_HEIGHT = "paperHeight";  // printerInfo.getPaperHeight
    private static final String PAPER_ORIENTATION = "paperOrientation";  // printerInfo.getPaperOrientation
    private static final String PAPER_SIZE = "paperSize";  // printerInfo.getPaperSize
    private static final String PAPER_WIDTH = "paperWidth";  // printerInfo.getPaperWidth
    private static final String PRINTER_DRIVER = "printerDriver";  // printerInfo.getDriver
    private static final String PRINTER_NAME = "printerName";  // printerInfo.getName
    private static final String PRINTER_PORT = "printerPort";  // printerInfo.getPort
    private static final String PRINT_MODE = "printMode";  // printMode
    private static final String PRODUCT_LOCALE = "productLocale";  // locale2
    private static final String RENDERING_DPI = "renderingDPI";  // screenResolution
    private static final String RESOURCE_PREFIX = "resourcePrefix";  // resourcePrefix
    private static final String REUSE_PARAMETER_VALUES_ON_REFRESH = "reuseParameterValuesOnRefresh";  // jrcPrompting
    private static final String SCREEN_RESOLUTION = "screenResolution"; // screenResolution
    private static final String SELECTION_FORMULA = "selectionFormula";  // request context selection formula
    private static final String STYLE_SHEET_FILE_NAME = "styleSheetFileName";  // reportName
    private static final String TOP = "top";  // top
    private static final String URI = "URI";  // toolTipText
    private static final String USE_DEFAULT_PRINTER = "useDefaultPrinter";  // printerInfo.isUseDefaultPrinter
    private static final String USE_DEFAULT_PRINTER_SETTINGS = "useDefaultPrinterSettings";  // printerInfo.isUseDefaultPrinterSettings
    private static final String VIEW_TIME_SELECTION_FORMULA = "viewTimeSelectionFormula";  // viewTime selection formula
    private static final String WIDTH = "width";  // getWidth

    public ReportingDebugInformation(ViewerContainer viewer) {
        this.viewer = viewer;
    }

    /**
     * Must run before the map getters return any content; a second call re-reads the viewer and
     * replaces the values under the same keys.
     */
    public void setup() {
        if (viewer != null) {
            //collect report settings
            collectReportSettings(viewer.getReportState());
            //collect viewer main properties
            collectViewerState(viewer);
        }
    }

    /**
     * Each source is checked for null, and its key is simply omitted when the source is missing.
     */
    private void collectViewerState(ViewerContainer viewer) {
        ViewerState vs = viewer.getReportState();
        if (vs != null) {
            viewerProperties.put(ENABLE_LOGON_PROMPT, new Boolean(vs.isGroupTreeExpanded()).toString());
        }

        PromptingState pr = viewer.getRegistry();
        if (pr != null) {
            // Records the registry's getJrcPrompting flag as text.
            viewerProperties.put(REUSE_PARAMETER_VALUES_ON_REFRESH, new Boolean(pr.getJrcPrompting()).toString());
        }
    }

    /**
     * Fills the context parameters and most viewer properties; the trailing comments on the key
     * constants name the getter each key is read from.
     */
    private void collectReportSettings(ViewerState vs) {
        // vs is dereferenced without a check, so it must be non-null.
        contextParameters.put(ENCODE_HTML_FOR_SINGLE_LINE_FIELDS, new Boolean(vs.isEncodeHtmlForSingleLineFields()).toString());
        contextParameters.put(IMAGE_ANTI_ALIAS, new Boolean(vs.isCrossTabOn()).toString());
        // Screen resolution is stored twice, here and as RENDERING_DPI in the viewer properties.
        contextParameters.put(SCREEN_RESOLUTION, Integer.toString(vs.getScreenResolution()));
        contextParameters.put(IMAGE_DIR, vs.getViewerTitle());
        contextParameters.put(RESOURCE_PREFIX, vs.getResourcePrefix());

        // Print mode, selection formula and product locale keep their key with a null value when
        // absent, so callers see the key even without a value.
        if (vs.getPrintMode() != null) {
            contextParameters.put(PRINT_MODE, vs.getPrintMode().toString());
        }
        else {
            contextParameters.put(PRINT_MODE, null);
        }
        // Both links of the chain are checked before the formula is read from the report state
        // info.
        if ((vs.getRequestContext() != null) && (vs.getRequestContext().getReportStateInfo() != null)) {
            contextParameters.put(SELECTION_FORMULA, vs.getRequestContext().getReportStateInfo().getSelectionFormula());
        }
        else {
            contextParameters.put(SELECTION_FORMULA, null);
        }
        // From here on the values go to viewerProperties rather than contextParameters.
        viewerProperties.put(OWN_PAGE, new Boolean(vs.isGotoDisabled()).toString());
        viewerProperties.put(HEIGHT, Integer.toString(vs.getHeight()));
        viewerProperties.put(WIDTH, Integer.toString(vs.getWidth()));
        viewerProperties.put(TOP, Integer.toString(vs.getTop()));
        viewerProperties.put(LEFT, Integer.toString(vs.getLeft()));
        viewerProperties.put(NAME, vs.getViewerName());
        viewerProperties.put(URI, vs.getTooltipText());
        viewerProperties.put(STYLE_SHEET_FILE_NAME, vs.getReportName());
        viewerProperties.put(VIEW_TIME_SELECTION_FORMULA, vs.getViewTimeSelectionFormula2());
        viewerProperties.put(RENDERING_DPI, Integer.toString(vs.getScreenResolution()));
        viewerProperties.put(ENABLE_PARAMETER_PROMPT, new Boolean(vs.isPrintEnabled()).toString());

        if (vs.getLocale2() != null) {
            viewerProperties.put(PRODUCT_LOCALE, vs.getLocale2().toString());
        }
        else {
            viewerProperties.put(PRODUCT_LOCALE, null);
        }
        // Without printer info the printer map stays empty.
        PrinterInfo pi = vs.getPrinterInfo();
        if (pi != null) {
            printerInfo.put(USE_DEFAULT_PRINTER, new Boolean(pi.isUseDefaultPrinter()).toString());
            printerInfo.put(USE_DEFAULT_PRINTER_SETTINGS, new Boolean(pi.isUseDefaultPrinterSettings()).toString());
            printerInfo.put(PAPER_HEIGHT, Integer.toString(pi.getPaperHeight()));
            printerInfo.put(PAPER_WIDTH, Integer.toString(pi.getPaperWidth()));
            printerInfo.put(PRINTER_NAME, pi.getName());
            printerInfo.put(PRINTER_DRIVER, pi.getDriver());
            printerInfo.put(PRINTER_PORT, pi.getPort());
            // Unlike the context keys above, paper orientation and size are left out entirely when
            // null.
            if (pi.getPaperOrientation() != null) {
                printerInfo.put(PAPER_ORIENTATION, pi.getPaperOrientation().toString());
            }
            if (pi.getPaperSize() != null) {
                printerInfo.put(PAPER_SIZE, pi.getPaperSize().toString());
            }
        }
    }

    /**
     * HashMap.clone makes a shallow copy, so callers may add or remove entries without touching
     * this object's map; the values themselves are shared.
     */
    public HashMap getViewerPropertiesMap() {
        return (HashMap)viewerProperties.clone();
    }

    public HashMap getPrinterInfoMap() {
        return (HashMap)printerInfo.clone();
    }

    public HashMap getContextParametersMap() {
        return (HashMap)contextParameters.clone();
    }

    /**
     * Stays empty until setEventArgument is called.
     */
    public HashMap getRequestInfoMap() {
        return (HashMap)requestInfo.clone();
    }

    /**
     * The only writer of the request info map; it is independent of setup, and a later call
     * replaces the earlier argument.
     */
    public void setEventArgument(String eventArgument) {
        requestInfo.put(EVENT_ARGUMENT, eventArgument);
    }
}
