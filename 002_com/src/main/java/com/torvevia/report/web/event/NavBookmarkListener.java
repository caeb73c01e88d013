/*
 * Listener whose one callback handles a bookmark navigation event together with the viewer
 * controller passed in.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

public interface NavBookmarkListener extends EventListener {
    public void onEvent(NavBookmarkEvent navBookmarkEvent, ViewerController viewerContainer) throws ReportSDKExceptionBase;
}
