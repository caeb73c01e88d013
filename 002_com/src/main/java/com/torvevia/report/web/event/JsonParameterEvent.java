/*
 * Report event routed only to JsonParameterListener instances, carrying a JSON parameter that is
 * set after construction. The parameter is null until setParameter is called, so readers must
 * handle a missing value.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.torvevia.report.web.shared.JSONParameter;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

public class JsonParameterEvent extends ReportEvent {

    private JSONParameter parameter = null ;
    public JsonParameterEvent(Object source)
    {
        super( source );
    }

    @Override
	public boolean accepts(EventListener listenerObject)
    {
        return listenerObject instanceof JsonParameterListener;
    }

    @Override
    public void dispatch(EventListener listenerObject, ViewerController container) throws ReportSDKExceptionBase
    {
        // The type is checked again, so a listener that accepts would reject is skipped silently
        // instead of raising ClassCastException.
        if(listenerObject instanceof JsonParameterListener) {
            JsonParameterListener listener = (JsonParameterListener)listenerObject;
            listener.onEvent(this, container);
        }
    }

    /**
     * @return Returns the parameter.
     */
    public JSONParameter getParameter() {
        return parameter;
    }

    /**
     * @param parameter The parameter to set.
     */
    public void setParameter(JSONParameter parameter) {
        this.parameter = parameter;
    }

}
