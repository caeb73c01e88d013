/*
 * Records a page to jump to and passes it to GotoPageListener.onGotoPage; toString renders it as a
 * toolbar query fragment.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

public class GotoPageEvent extends BaseEvent
{
    /**
     * The constructor always overwrites this default, so the page number is taken exactly as
     * passed.
     */
    private int pageNumber = 1;

    public GotoPageEvent(Object source, int pageNumber) {
        super(source);
        this.pageNumber = pageNumber;
    }

    @Override
    public boolean accepts(EventListener listener) {
        return (listener instanceof GotoPageListener);
    }

    @Override
    public void dispatch(EventListener listener, ViewerController t) throws ReportSDKExceptionBase {
        ((GotoPageListener) listener).onGotoPage(this, t);        

    }
    
    public int getPageNumber()
    {
        return pageNumber;
    }
    
    @Override
    public String toString() {
        // For pageNumber 5 this yields "tb=gotopage&text=5".
        StringBuffer buf = new StringBuffer();

        buf.append("tb");
        buf.append("=");
        buf.append("gotopage");
        buf.append("&");
        buf.append("text");
        buf.append("=");
        buf.append(pageNumber);

        return buf.toString();
    }

}
