/*
 * Carries a sort request, described by a drill index, drill name and drill level, to a
 * SortEventListener, which receives it with the controller through onSort. Its values are fixed at
 * construction, since there are no setters.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

public class SortEvent extends BaseEvent
{
    /**
     * These starting values are always replaced, since the only constructor assigns all three
     * fields from its arguments.
     */
    private int drillIndex = 0;
    private String drillName = null;
    private int drillLevel = -1;

    /**
     * @param source the source of the event.
     */
    public SortEvent(Object source, int drillIndex, String drillName, int drillLevel) 
        {
            super(source);
            this.drillIndex = drillIndex;
            this.drillName = drillName;
            this.drillLevel = drillLevel;
        }


    public int getDrillIndex()
        {
            return drillIndex;
        }

    public String getDrillName()
        {
            return drillName;
        }

    public int getDrillLevel()
        {
            return drillLevel;
        }

    public String toString()
        {
            StringBuffer s = new StringBuffer();
            return s.toString();
        }

    public boolean accepts (EventListener listener)
        {
            // Only SortEventListener accepts this event, and dispatch casts on that basis.
            return listener instanceof SortEventListener;
        }

    /**
     * Any listener other than a SortEventListener fails this cast, so accepts must approve it
     * first.
     */
    public void dispatch(EventListener listener , ViewerController handlerContext ) throws ReportSDKExceptionBase
        {
            SortEventListener sortEventListener = ( SortEventListener) listener;
            sortEventListener.onSort( this , handlerContext);
        }
}
