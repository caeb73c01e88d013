/*
 * Viewer event delivered only to ActionListener instances: accepts filters listeners by type, and
 * dispatch calls onAction with this event and the controller.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

public class GenericEvent extends ViewerEvent {

    public GenericEvent(Object source) {
        super(source);
    }

    @Override
	public boolean accepts(EventListener listenerObject) {
        return listenerObject instanceof ActionListener;
    }

    /**
     * The cast is unchecked, so calling this for a listener that accepts rejects raises
     * ClassCastException.
     */
    @Override
	public void dispatch(EventListener listenerObject, ViewerController container) throws ReportSDKExceptionBase {
        ((ActionListener)listenerObject).onAction(this, container);
    }
}
