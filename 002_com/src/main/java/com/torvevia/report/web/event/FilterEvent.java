/*
 * Carries a filter request: accepts picks FilterListener implementations, and dispatch hands the
 * event with the viewer controller to their onFilter.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

public class FilterEvent extends ViewerEvent {

	//
	// MEMBER METHODS
	//
	
	public FilterEvent(Object source) {
		super(source);
	}
	
    public boolean accepts(EventListener event)
    {
        return ( event instanceof com.torvevia.report.web.event.FilterListener );
    }
    
    public void dispatch(EventListener listener, ViewerController vc) throws ReportSDKExceptionBase
    {
        // Repeats the accepts check, so a non-filter listener is skipped rather than failing the
        // cast.
        if(listener instanceof com.torvevia.report.web.event.FilterListener)
        {
            ((com.torvevia.report.web.event.FilterListener)listener).onFilter(this,vc);
        } 
    }

}
