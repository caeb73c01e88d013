package com.torvevia.report.web.event;

import com.torvevia.report.web.command.ViewerContainer;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * This interface represents a listener for ReportPartEvents.
 */
public interface ReportPartListener extends  EventListener {
	
    /**
     * Handles a ReportPartEvent dispatched to this listener.
     *
     * @param event a reference to the ReportPartEvent object.
     */
	public abstract void onReportPart(ReportPartEvent event, ViewerContainer viewerContainer) throws ReportSDKExceptionBase;

}
