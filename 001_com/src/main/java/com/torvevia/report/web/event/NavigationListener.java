package com.torvevia.report.web.event;

import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Receives page navigation events (first, previous, next, last page).
 */
public interface NavigationListener extends EventListener
{
    /**
     * Failures from the report SDK propagate to the caller.
     */
    void onNavigate(NavigationEvent event, com.torvevia.report.web.request.ViewerController controller)
        throws ReportSDKExceptionBase;
}
