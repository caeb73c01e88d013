package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Represents Drill event.
 *
 */
public class DrillEvent extends ViewerEvent
{
    /**
     * Constructor.
     *
     * @param source The Source of the event.
     */
    public DrillEvent(final Object source)
    {
        // This event is routed to totaller listeners and not to drill listeners.
        super(source);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean accepts(final EventListener listener)
    {
        // Listeners of any other type are skipped, so the cast in dispatch never fails.
        return listener instanceof TotallerListener;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void dispatch(final EventListener listener,
            final ViewerController container) throws ReportSDKExceptionBase
    {
        ((TotallerListener) listener).onTotaller(this, container);
    }
}
