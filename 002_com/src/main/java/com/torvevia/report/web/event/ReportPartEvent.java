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
        // Dispatches only to listeners that implement ReportPartListener.
        super(source);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean accepts(final EventListener listener)
    {
        // Listeners of any other type are skipped, so the cast in dispatch never fails.
        return listener instanceof ReportPartListener;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void dispatch(final EventListener listener,
            final ViewerController container) throws ReportSDKExceptionBase
    {
        ((ReportPartListener) listener).onReportPart(this, container);
    }
}
