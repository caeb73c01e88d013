/*
 * String event asking to go to a given page, delivered only to PageListener instances. The
 * constructor stores the page number exactly as given, replacing the field default of 1, and
 * toString renders it as query-string text in the toolbar form.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

public class PageEvent extends StringEvent {

    //------------------------------------------------------------------------//
    // OBJECT & VARIABLE DECLARATION                                          //
    //------------------------------------------------------------------------//

    /**
     * Current page number
     */
    private int page = 1;

    //------------------------------------------------------------------------//
    // PUBLIC METHODS
    //------------------------------------------------------------------------//

    @Override
	public boolean accepts(EventListener listenerObject)
    {
        return ( listenerObject instanceof PageListener );
    }

    /**
     * The cast is unchecked; callers check accepts first, or a non-PageListener raises
     * ClassCastException.
     */
    @Override
	public void dispatch(EventListener listenerObject, ViewerController container) throws ReportSDKExceptionBase
    {
        ((PageListener)listenerObject).onPage(this, container);
    }

    /**
     * Main constructor of the PageEvent class
     *
     * @param source
     * @param page
     */
    public PageEvent(Object source, int page)
    {
        super( source );
        // No range check is made, so zero or negative page numbers are kept as given.
        this.page = page;
    }

    public int getPage() {
        return page;
    }

    @Override
    public String toString() {
        // For page 5 the result is tb=gotopage&text=5.
        StringBuffer sb = new StringBuffer();
        sb.append("tb");
        sb.append("=");
        sb.append("gotopage");
        sb.append("&");
        sb.append("text");
        sb.append("=");
        sb.append(page);
        return sb.toString();
    }
}
