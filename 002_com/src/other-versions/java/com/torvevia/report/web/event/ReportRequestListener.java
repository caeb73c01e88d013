package com.torvevia.report.web.event;

import com.torvevia.report.web.command.ViewerContainer;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Listener that is notified with a GroupDrillEvent.
 */
public interface ReportRequestListener extends EventListener
{
    /**
     * Handles the given GroupDrillEvent.
     *
     * @param groupEvent
     *            The GroupDrillEvent.
     * @param viewerContainer
     *            The ViewerContainer.
     * @throws ReportSDKExceptionBase If there is an error while processing the request.
     */
    public abstract void handleRequest(GroupDrillEvent groupEvent,
            ViewerContainer viewerContainer) throws ReportSDKExceptionBase;
}
