package com.torvevia.report.web.event;

import com.torvevia.report.web.handler.ReportViewerHandler;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Routed only to BasicViewerListener. notifyListener casts without checking, so call it only after
 * isAcceptedBy returns true.
 */
public class BasicViewerEvent extends ZoomBaseEvent 
{
    public BasicViewerEvent(Object source) {
        super(source);
    }

    @Override
    public boolean isAcceptedBy(EventListener listener) {
        return (listener instanceof BasicViewerListener);
    }

    @Override
    public void notifyListener (EventListener listener, ReportViewerHandler t) throws ReportSDKExceptionBase {
        ((BasicViewerListener) listener).onBasicViewer(this, t);        

    }
}
