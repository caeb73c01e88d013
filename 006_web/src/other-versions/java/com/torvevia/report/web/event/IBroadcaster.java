/*
 * Contract for registering listeners and broadcasting a ViewerEvent with its ReportViewerHandler;
 * broadcast may propagate ReportSDKExceptionBase.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.handler.ReportViewerHandler;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

public interface IBroadcaster
{
    void addListener(EventListener listener);
    
    void broadcast(ViewerEvent event, ReportViewerHandler handler) throws ReportSDKExceptionBase;
}
