package com.torvevia.report.web.shared;

import com.torvevia.report.web.handler.PromptPanelController;
import com.torvevia.report.web.handler.ReportViewerHandler;
import com.torvevia.report.web.viewstate.ReportViewerState;

/**
 * This is the class that exposes Javascript API debug information for a parts viewer object.
 */
public class PartsViewerDebugInformation extends ReportingDebugInformation {
   
	// Parts Viewer Properties keys
	private static final String KEY_DISPLAY_HEADINGS = "displayHeadings";
	private static final String KEY_DISPLAY_TITLE = "displayTitle";
	private static final String KEY_ENABLE_DRILL_DOWN = "enableDrillDown";
	private static final String KEY_ENABLE_IMAGE_FOR_MOBILE_DEVICES = "enableImageForMobileDevices";
	private static final String KEY_HAS_BORDER = "hasBorder";
	private static final String KEY_HAS_PAGE_NAVIGATION_LINKS = "hasPageNavigationLinks";
	private static final String KEY_HYPERLINK_TARGET = "hyperlinkTarget";
	private static final String KEY_PRESERVE_LAYOUT = "preserveLayout";
	private static final String KEY_RECORD_NUMBER = "recordNumber";
	private static final String KEY_REPORT_TITLE = "reportTitle";
	private static final String KEY_ROTATE_SECTIONS = "rotateSections";
	private static final String KEY_ZOOM_FACTOR = "zoomFactor";		

	 /**
     * This is the constructor which is used to collect 
     * information about the javascript API for Parts Viewer
     * @param rvHandler The viewer handler to read the information from
     */
    public PartsViewerDebugInformation(ReportViewerHandler rvHandler){
        // Only stores the handler. setup() must be called to fill the maps.
        super(rvHandler);
    }
    
    /**
     * Populates the class with the relevant state
     */
    @Override
    public void setup() {
		// The base entries are filled first, so the keys set here are added on top of them.
		super.setup();
		
		if (handler != null) {
			// Get the hyperlink options
			populateHyperlinkOptions(handler.getReportState());

			// Now, get the viewer options
			populateViewerOptions(handler);
		}
	}

	/**
	 * Gets the viewer options from the handler's panel controller.
	 * 
	 * @param rvHandler
	 */
	private void populateViewerOptions(ReportViewerHandler rvHandler) {		
		// With no prompt panel, none of the panel keys are added.
		PromptPanelController ppc = rvHandler.getPromptPanel();
		if (ppc != null) {
			viewerProperties.put(KEY_HAS_BORDER, Boolean.toString(ppc.hasBorder()));
			viewerProperties.put(KEY_DISPLAY_HEADINGS, Boolean.toString(ppc
					.isDisplayHeadings()));
			viewerProperties.put(KEY_DISPLAY_TITLE, Boolean.toString(ppc
					.isDisplayTitle()));
			viewerProperties.put(KEY_HAS_PAGE_NAVIGATION_LINKS, Boolean
					.toString(ppc.hasPageNavigationLinks()));
			viewerProperties.put(KEY_PRESERVE_LAYOUT, Boolean.toString(ppc
					.isPreserveLayout()));
			viewerProperties.put(KEY_ROTATE_SECTIONS, Boolean.toString(ppc
					.isRotateSections()));
			viewerProperties.put(KEY_REPORT_TITLE, ppc.getReportTitle());
			viewerProperties.put(KEY_RECORD_NUMBER, Integer.toString(ppc
					.getRecordNumber()));
			viewerProperties.put(KEY_ENABLE_IMAGE_FOR_MOBILE_DEVICES, Boolean
					.toString(ppc.isEnableImageForMobileDevices()));
			viewerProperties.put(KEY_ENABLE_DRILL_DOWN, Boolean.toString(ppc
					.isEnableDrillDown()));
		}
	}
	
	/**
	 * Gets the target frame and zoom
	 * 
	 * @param state
	 */
	private void populateHyperlinkOptions(ReportViewerState state) {
		// With no report state, the hyperlink target and zoom factor are left unset.
		if (state == null)
			return;

		viewerProperties.put(KEY_HYPERLINK_TARGET, state.getTargetFrame());
		viewerProperties.put(KEY_ZOOM_FACTOR, Integer.toString(state.getZoom()));

	}

}
