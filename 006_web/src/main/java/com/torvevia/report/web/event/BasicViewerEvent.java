package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Routed only to BasicViewerListener. dispatch casts without checking, so call it only after
 * accepts returns true.
 */
public class BasicViewerEvent extends BaseActionEvent 
{
    public BasicViewerEvent(Object source) {
        super(source);
    }

    @Override
    public boolean accepts(EventListener listener) {
        return (listener instanceof BasicViewerListener);
    }

    @Override
    public void dispatch (EventListener listener, ViewerController t) throws ReportSDKExceptionBase {
        ((BasicViewerListener) listener).onBasicViewer(this, t);        

    }
}
