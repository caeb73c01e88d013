package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.torvevia.report.web.request.ResponseSink;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Event that asks for the print control resource in one language. It carries the language code
 * exactly as it was received.
 */
public class ResourceEvent extends ResponseStreamEvent {

	private final String languageCode;
	/**
     * @param source the source of the event.
     */
    public ResourceEvent(Object source, ResponseSink response, String languageCode)
    {
        super(source, response);
        this.languageCode = languageCode;
    }

    /**
     * Builds "axprint=get_res&langcode=<code>", for example "axprint=get_res&langcode=en". A null
     * code is appended as the text "null".
     */
    public String toString()
    {
        StringBuffer s = new StringBuffer();
        s.append("axprint");
        s.append("=");
        s.append("get_res");
        s.append("&");
        s.append("langcode");
        s.append("=");
        s.append(languageCode);
        return s.toString();
    }

    public boolean accepts(EventListener listener)
    {
        if ( listener instanceof ReportEventListener )
            return true;
        else
            return false;
    }

	@Override
    public void dispatch(EventListener listener, ViewerController handler) throws ReportSDKExceptionBase
    {
        // This cast holds only for listeners that passed accepts, which admits
        // ReportEventListener alone.
        ReportEventListener l = (ReportEventListener) listener;
        l.onWriteResource(this,handler);
    }
	
	/*
     *	Method to get the language code of the resource that we are
     *	currently dealing with.
     */
    public String getLanguageCode()
    {
        return languageCode;
    }
}
