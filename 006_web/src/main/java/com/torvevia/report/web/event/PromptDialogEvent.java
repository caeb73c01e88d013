package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.torvevia.report.web.shared.JSONParameter;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Standard Prompt dialog actions
 */
public class PromptDialogEvent extends ViewerEvent 
{
    /**
     * Stays null until setParameter is called. ReportLifecycleListener.onParameterEvent does
     * nothing when it is null.
     */
    private JSONParameter parameter = null;

    /**
     * 
     * @param source
     *            Event source
     */
    public PromptDialogEvent(Object source) {
        super(source);
    }

    /**
     * 
     * @param listener
     *            Listener to event
     * @return true if listener is accepted
     */
    @Override
    public boolean accepts(EventListener listener) {
        return (listener instanceof ParameterEventListener);
    }

    /**
     * Notifies Event listener
     * 
     * @param listener
     *            Listener to event
     * @param t
     *            HTTP ReportHandler object
     * @throws ReportSDKExceptionBase
     */
    @Override
    public void dispatch(EventListener listener, ViewerController t) throws ReportSDKExceptionBase {
        // The instanceof check makes this a no-op for other listener types instead of throwing
        // ClassCastException. It is needed because ParameterEventListener does not extend
        // EventListener.
        if (listener instanceof ParameterEventListener)
        	((ParameterEventListener) listener).onParameterEvent(this, t);       
    }

    /**
     * 
     * @return the event's parameter
     */
    public JSONParameter getParameter() {
        return parameter;
    }

    /**
     * Sets the event's parameter.
     * 
     * @param parameter
     *            Parameter value
     */
    public void setParameter(JSONParameter parameter) {
        this.parameter = parameter;
    }

}
