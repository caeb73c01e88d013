/*
 * Applies a SwapPaneEvent by setting the chosen pane type as the report document's tool panel
 * view.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.handler.ReportViewerHandler;
import com.dranetor.report.web.viewer.CrToolPanelViewTypeEnum;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.Serializable;

/**
 * Listener that switches the tool panel view. 
 */
public class PageListener implements SwapPaneListener, Serializable {
	private static final long VERSION_ID = -2944084051384017877L;

	@Override
	public void onSwapPane(SwapPaneEvent event, ReportViewerHandler reportHandler) throws ReportSDKExceptionBase {
		// A missing event, handler, state, pane type or report document each makes the call a
		// no-op, so an incomplete request leaves the current tool panel view unchanged.
		if (event == null || reportHandler == null || reportHandler.getReportState() == null)        
	        return;
	    
	    CrToolPanelViewTypeEnum selectedFunction = event.getPaneType();
	    if (selectedFunction != null && reportHandler.getReportDocument() != null)
	        reportHandler.getReportDocument().setToolPanelView(selectedFunction);
	}
}
