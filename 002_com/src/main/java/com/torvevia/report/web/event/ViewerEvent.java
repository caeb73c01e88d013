/*
 * Adds no members; subclasses still implement ReportEvent's accepts and dispatch.
 */
package com.torvevia.report.web.event;

public abstract class ViewerEvent extends ReportEvent
{
    public ViewerEvent( Object oSource )
    {
        super(oSource);
    }
}
