package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Holds listeners and delivers report events to them.
 */
public interface IBroadcaster {

    /**
     * Adds a listener for this broadcaster to indicate that it wants (classes of) events.
     *
     * @param eventListener - The listener to add
     */
    void addListener(EventListener eventListener);

    /**
     * Listener exceptions propagate to the caller of broadcast.
     */
    void broadcast(ReportEvent reportEvent, ViewerController container) throws ReportSDKExceptionBase;
}
