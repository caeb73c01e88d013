package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.torvevia.report.web.request.ResponseSink;

import java.util.EventListener;

/**
 * Event for the print-finished request. Its query form is always "axprint=finished", because it
 * carries no data of its own.
 */
public class FinishedEvent extends ResponseStreamEvent{

	/**
     * Construct a report viewer event.
     *
     * @param source the source of the event.
     */
	public FinishedEvent(Object source, ResponseSink writer) {
        super(source, writer);
    }
	@Override
    public String toString()
    {
        StringBuffer s = new StringBuffer();
        s.append("axprint");
        s.append("=");
        s.append("finished");
        return s.toString();
    }

	@Override
    public boolean accepts(EventListener listener)
    {
        if ( listener instanceof ReportEventListener )
            return true;
        else
            return false;
    }
	
	@Override
    public void dispatch(EventListener listener, ViewerController handler)
    {
        // This cast holds only for listeners that passed accepts, which admits
        // ReportEventListener alone.
        ReportEventListener l = (ReportEventListener) listener;
        l.onPrintFinished(this, handler);
    }
}
