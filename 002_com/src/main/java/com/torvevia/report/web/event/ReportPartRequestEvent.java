/*
 * Carries a report part request to listeners: accepts admits only ReportPartRequestListener
 * instances, and dispatch passes the event and its ViewerController to handleReportPartRequest.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

public class ReportPartRequestEvent extends ViewerEvent
{

    public ReportPartRequestEvent(Object source)
    {
        super(source);
    }

    @Override
    public boolean accepts(EventListener listener)
    {
        // Listeners of any other type are skipped, so the cast in dispatch never fails.
        return listener instanceof ReportPartRequestListener;
    }

    /**
     * A ReportSDKExceptionBase thrown by the listener passes straight up to whoever dispatched the
     * event.
     */
    @Override
    public void dispatch(EventListener listener,
            ViewerController container) throws ReportSDKExceptionBase
    {
        ((ReportPartRequestListener) listener).handleReportPartRequest(
                this,
                container);
    }

}
