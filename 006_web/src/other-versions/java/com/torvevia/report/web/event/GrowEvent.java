package com.torvevia.report.web.event;

import com.torvevia.report.web.handler.ReportViewerHandler;

import java.util.EventListener;

/**
 * Grow event.
 */
public class GrowEvent extends ExportEvent
{
    /**
     * Never null: a null constructor argument keeps the empty default.
     */
    private String growValue = "";

    /**
     * 
     * @param source
     *            Event source
     * @param growValue
     *            Grow value
     */
    public GrowEvent(Object source, String growValue) {
        super(source);
        if (growValue != null)
            this.growValue = growValue;
    }

    /**
     * 
     * @return true if listener is accepted
     */
    @Override
    public boolean isAcceptedBy(EventListener listener) {
        // Routed only to GrowEventListener. notifyListener casts without checking.
        return (listener instanceof GrowEventListener);
    }

    /**
     * Notifies event listeners
     * 
     * @param listener
     *            Listener to event
     * @param t
     *            HTTP ReportHandler object
     */
    @Override
    public void notifyListener(EventListener listener, ReportViewerHandler t) {
        ((GrowEventListener) listener).onGrowEvent(this, t);
    }

    /**
     * 
     * @return GrowValue string
     */
    public String getGrowValue()
    {
        return growValue;
    }

    /**
     * Serializes as query text. For example, a grow value of "x" gives "grow=x". The value is not
     * URL-encoded.
     */
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();

        buf.append("grow");
        buf.append("=");
        buf.append(growValue);

        return buf.toString();
    }
}
