/*
 * Carries the name of a view to select to a SelectViewListener. It extends ExportEvent but matches
 * and notifies listeners through isAcceptedBy and notifyListener, which calls onSelectView with
 * the event and a ReportViewerHandler.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.handler.ReportViewerHandler;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

public class SelectViewEvent extends ExportEvent
{
	private String viewName = null;
    /**
     * Build a SelectViewEvent for the given view name.
     */
    public SelectViewEvent(Object source, String viewName) 
        {
            super(source);
            this.viewName = viewName;
        }
	
    /**
     * Listeners of any other type are refused, and the cast in notifyListener depends on that.
     */
    public boolean isAcceptedBy (EventListener listener)
        {
            return listener instanceof SelectViewListener;
        }
	
    public void notifyListener(EventListener listener , ReportViewerHandler handlerContext ) throws ReportSDKExceptionBase
        {
            SelectViewListener selectViewListener = ( SelectViewListener) listener;
            selectViewListener.onSelectView( this , handlerContext);
        }
	
    /**
     * Renders selectView= followed by the name; an unset name prints as the text null, e.g.
     * selectView=null.
     */
    public String toString()
        {
            StringBuffer s = new StringBuffer();
            s.append("selectView");
            s.append("=");
            s.append(viewName);
            return s.toString();
        }

    public String getViewName()
        {
            return viewName;
        }

    public void setViewName(String viewName)
        {
            this.viewName = viewName;
        }
}
