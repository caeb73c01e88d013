/*
 * Collects viewer and report settings from a report viewer handler into string-keyed maps, which
 * are read back as copies for debug display. The constructor gathers nothing; setup() reads the
 * handler's report state and report sources and fills the viewer, context and printer maps.
 * Subclasses extend it by calling super.setup() and then adding to the protected maps. The
 * request-info map is filled only through setEventArgument, apart from setup.
 */
package com.torvevia.report.web.shared;

import com.torvevia.report.web.handler.ReportSources;
import com.torvevia.report.web.handler.ReportViewerHandler;
import com.torvevia.report.web.viewstate.ReportViewerState;
import com.dranetor.sdk.occa.report.formatteddefinition.model.PrinterInfo;

import java.util.HashMap;

public class ReportingDebugInformation {
    
    // debug information, grouped into maps
    protected ReportViewerHandler handler;
    /**
     * Every value that the code here stores is a String or null, under the KEY_ constants below.
     */
    protected HashMap viewerProperties = new HashMap();
    protected HashMap contextParameters = new HashMap();
    protected HashMap requestInfo = new HashMap();
    protected HashMap printerInfo = new HashMap();
    
    
    // keys of the debug information entries
    private static final String KEY_ENABLE_LOGON_PROMPT = "enableLogonPrompt";
    private static final String KEY_ENABLE_PARAMETER_PROMPT = "enableParameterPrompt";
    private static final String KEY_ENCODE_HTML_FOR_SINGLE_LINE_FIELDS = "encodeHTMLForSingleLineFields";
    private static final String KEY_IMAGE_ANTI_ALIAS = "imageAntiAlias";
    private static final String KEY_EVENT_ARGUMENT = "eventArgument";
    private static final String KEY_HEIGHT = "height";
    private static final String KEY_IMAGE_DIR = "imageDir";
    private static final String KEY_LEFT = "left";
    private static final String KEY_NAME = "name";
    private static final String KEY_OWN_PAGE = "ownPage";
    private static final String KEY_PAPER_HEIGHT = "paperHeight";
    private static final String KEY_PAPER_ORIENTATION = "paperOrientation";
    private static final String KEY_PAPER_SIZE = "paperSize";
    private static final String KEY_PAPER_WIDTH = "paperWidth";
    private static final String KEY_PRINTER_DRIVER = "printerDriver";
    private static final String KEY_PRINTER_NAME = "printerName";
    private static final String KEY_PRINTER_PORT = "printerPort";
    private static final String KEY_PRINT_MODE = "printMode";
    private static final String KEY_PRODUCT_LOCALE = "productLocale";
    private static final String KEY_RENDERING_DPI = "renderingDPI";
    private static final String KEY_RESOURCE_PREFIX = "resourcePrefix";
    private static final String KEY_REUSE_PARAMETER_VALUES_ON_REFRESH = "reuseParameterValuesOnRefresh";
    private static final String KEY_SCREEN_RESOLUTION = "screenResolution";
    private static final String KEY_SELECTION_FORMULA = "selectionFormula";
    private static final String KEY_STYLE_SHEET_FILE_NAME = "styleSheetFileName";
    private static final String KEY_TOP = "top";
    private static final String KEY_URI = "URI";
    private static final String KEY_USE_DEFAULT_PRINTER = "useDefaultPrinter";
    private static final String KEY_USE_DEFAULT_PRINTER_SETTINGS = "useDefaultPrinterSettings";
    private static final String KEY_VIEW_TIME_SELECTION_FORMULA = "viewTimeSelectionFormula";
    private static final String KEY_WIDTH = "width";
    
    /**
     * This is the constructor which is used to collect 
     * information about the javascript API for Report and Parts Viewer
     * @param rvHandler The viewer handler to read the information from
     */
    public ReportingDebugInformation(ReportViewerHandler rvHandler) {
        // A null handler is allowed; setup() then leaves all maps empty.
        handler = rvHandler;
    }
    
    /**
     * Populates the class with the relevant state
     */
    public void setup() {
		// Calling setup() again overwrites the same keys with current values rather than adding
		// new entries.
		if (handler != null) {
			populateReportSettings(handler.getReportState());
			populateViewerSettings(handler);
		}
	}

	/**
	 * Gets relevant information from the report state and the ReportSources object
	 * of the handler
	 */
	private void populateViewerSettings(ReportViewerHandler rvHandler) {
        // get the report state object
        ReportViewerState state = rvHandler.getReportState();
        // A missing report state or missing report sources just leaves out their keys.
        if (state != null) {
            viewerProperties.put(KEY_ENABLE_LOGON_PROMPT, Boolean.toString(state.isRefreshOnly()));
        }
        ReportSources rs = rvHandler.getReportSources();
		if (rs != null) {
			viewerProperties.put(KEY_REUSE_PARAMETER_VALUES_ON_REFRESH, Boolean
					.toString(rs.isReuseParameterValuesOnRefresh()));
		}
	}

    
    /** 
     * Gets all relevant information from the ReportViewerState object.
     * @param state 
     */
    private void populateReportSettings(ReportViewerState state) {
        // A handler with a null report state contributes no report settings.
        if (state == null) {
            return;
        }
        contextParameters.put(KEY_ENCODE_HTML_FOR_SINGLE_LINE_FIELDS, Boolean.toString(state.isToolbarVisible()));
        contextParameters.put(KEY_IMAGE_ANTI_ALIAS, Boolean.toString(state.isExpandOn()));
        contextParameters.put(KEY_SCREEN_RESOLUTION, Integer.toString(state.getScreenResolution()));
        contextParameters.put(KEY_IMAGE_DIR, state.getExternalUri());
        contextParameters.put(KEY_RESOURCE_PREFIX, state.getResourcePrefix());
        // Print mode, selection formula and product locale are written even when unavailable, with
        // a null value, so their keys exist whenever the state is non-null; the printer
        // orientation and size keys are left out instead when null.
        if (state.getPrintMode() != null) {
        		contextParameters.put(KEY_PRINT_MODE, state.getPrintMode().toString());
        }
        else {
        		contextParameters.put(KEY_PRINT_MODE, null);
        }
        // The selection formula needs both the request context and its report state info.
        if (state.getRequestContext() != null && state.getRequestContext().getReportStateInfo() != null) {
        		String selectionFormula = state.getRequestContext().getReportStateInfo().getSelectionFormula();
        		contextParameters.put(KEY_SELECTION_FORMULA, selectionFormula);
        }
        else {
        		contextParameters.put(KEY_SELECTION_FORMULA, null);
        }
        
        // Get viewer data
        
        viewerProperties.put(KEY_OWN_PAGE, Boolean.toString(state.isPageCacheEnabled()));
        viewerProperties.put(KEY_HEIGHT, Integer.toString(state.getHeight()));
        viewerProperties.put(KEY_WIDTH, Integer.toString(state.getWidth()));
        viewerProperties.put(KEY_TOP, Integer.toString(state.getTop()));
        viewerProperties.put(KEY_LEFT, Integer.toString(state.getLeft()));
        viewerProperties.put(KEY_NAME, state.getViewerName());
        viewerProperties.put(KEY_URI, state.getPageBookmark());
        viewerProperties.put(KEY_STYLE_SHEET_FILE_NAME, state.getReportTitle());
        viewerProperties.put(KEY_VIEW_TIME_SELECTION_FORMULA, state.getViewTimeSelectionFormula2());
        // Read from the same getter as screenResolution, so the two entries hold the same number.
        viewerProperties.put(KEY_RENDERING_DPI, Integer.toString(state.getScreenResolution()));
        viewerProperties.put(KEY_ENABLE_PARAMETER_PROMPT, Boolean.toString(state.isJavaScriptEnabled()));
        if (state.getLocale2() != null) {
        		viewerProperties.put(KEY_PRODUCT_LOCALE, state.getLocale2().toString());
        }
        else {
        		viewerProperties.put(KEY_PRODUCT_LOCALE, null);
        }
        		
        // The printer map stays empty when the state has no printer info.
        PrinterInfo printerInfo2 = state.getPrinterInfo();
        if (printerInfo2 != null) {
            printerInfo.put(KEY_USE_DEFAULT_PRINTER, Boolean.toString(printerInfo2.isUseDefaultPrinter()));
            printerInfo.put(KEY_USE_DEFAULT_PRINTER_SETTINGS, Boolean.toString(printerInfo2.isUseDefaultPrinterSettings()));
            printerInfo.put(KEY_PAPER_HEIGHT, Integer.toString(printerInfo2.getPaperHeight()));
            printerInfo.put(KEY_PAPER_WIDTH, Integer.toString(printerInfo2.getPaperWidth()));
            printerInfo.put(KEY_PRINTER_NAME, printerInfo2.getName());
            printerInfo.put(KEY_PRINTER_DRIVER, printerInfo2.getDriver());
            printerInfo.put(KEY_PRINTER_PORT, printerInfo2.getPort());
            if (printerInfo2.getPaperOrientation() != null) {
            		printerInfo.put(KEY_PAPER_ORIENTATION, printerInfo2.getPaperOrientation().toString());
            }
            if (printerInfo2.getPaperSize() != null) {
            		printerInfo.put(KEY_PAPER_SIZE, printerInfo2.getPaperSize().toString());
            }
        }
    }
    
    /**
     * HashMap.clone() gives a shallow copy, so callers may add or remove entries without changing
     * this object's maps.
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
    
    public HashMap getRequestInfoMap() {
        return (HashMap)requestInfo.clone();
    }
    
    /**
     * Stored in requestInfo, which setup() never touches, so the argument is kept whether it is
     * set before or after setup().
     */
    public void setEventArgument(String arg) {
        requestInfo.put(KEY_EVENT_ARGUMENT, arg);
    }

}
