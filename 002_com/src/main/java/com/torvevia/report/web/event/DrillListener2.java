package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Listener for option events that arrive as drills; an implementation may throw a report SDK
 * exception, which the broadcaster hands to the viewer container.
 */
public interface DrillListener2 extends EventListener {
    /**
     * Handles an OptionsEvent dispatched to this listener.
     *
     * @param event a reference to the OptionsEvent object
     *
     */
	public abstract void onDrill(OptionsEvent event, ViewerController viewerContainer) throws ReportSDKExceptionBase;


}
