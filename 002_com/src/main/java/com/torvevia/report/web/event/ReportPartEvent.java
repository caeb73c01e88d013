package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Represents a report part event.
 *
 */
public class ReportPartEvent extends ViewerEvent
{
    /**
     * Constructor.
     *
     * @param source The Source of the event.
     */
    public ReportPartEvent(final Object source)
    {
        // Dispatches only to listeners that implement ReportPartEventListener.
        super(source);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isAcceptedBy(final EventListener listener)
    {
        // Listeners of any other type are skipped, so the cast in notifyListener never fails.
        return listener instanceof ReportPartEventListener;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void notifyListener(final EventListener listener,
            final ViewerController container) throws ReportSDKExceptionBase
    {
        ((ReportPartEventListener) listener).handleReportPartEvent(this, container);
    }
}
