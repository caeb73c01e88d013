package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Routed only to ActionListener. dispatch casts without checking, so call it only after
 * accepts returns true.
 */
public class BasicViewerEvent extends GenericEvent 
{
    public BasicViewerEvent(Object source) {
        super(source);
    }

    @Override
    public boolean accepts(EventListener listener) {
        return (listener instanceof ActionListener);
    }

    @Override
    public void dispatch (EventListener listener, ViewerController t) throws ReportSDKExceptionBase {
        ((ActionListener) listener).onAction(this, t);        

    }
}
