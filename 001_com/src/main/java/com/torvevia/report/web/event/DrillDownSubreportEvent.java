/*
 * Carries a subreport drill-down request: the subreport name, the page, the x and y offsets, the
 * drill name and the data context. Setters fill the fields, and dispatch hands the event with the
 * controller to a DrillDownSubreportListener. toString turns the fields back into the request
 * argument form. The fields start at page 1, offsets 0 and an empty context, so an event given
 * only a name still writes a complete argument.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.shared.StaticStrings;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Event for a drill down into a subreport (request key "subrpt").
 */
public class DrillDownSubreportEvent extends BaseEvent
{
    /**
     * subreportName and drillName start null; toString writes a null subreport name as the text
     * "null" but leaves out a null drill name.
     */
    private String subreportName = null;
    private int pageNumber = 1;
    private int xOffset = 0;
    private int yOffset = 0;
    private String drillName = null;
    private String subreportContext = "";

    public DrillDownSubreportEvent(Object source)
    {
        super(source);
    }

    /**
     * Used to pick the listeners this event goes to; dispatch casts without checking, so it must
     * only be given a listener this method accepted.
     */
    public boolean accepts(EventListener listener)
    {
        return listener instanceof DrillDownSubreportListener;
    }

    public void dispatch(EventListener listener, com.torvevia.report.web.request.ViewerController controller)
        throws ReportSDKExceptionBase
    {
        ((DrillDownSubreportListener)listener).onDrillDownSubreport(this, controller);
    }

    public String getSubreportName()
    {
        return subreportName;
    }

    public void setSubreportName(String subreportName)
    {
        this.subreportName = subreportName;
    }

    public int getPageNumber()
    {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber)
    {
        this.pageNumber = pageNumber;
    }

    public int getXOffset()
    {
        return xOffset;
    }

    public void setXOffset(int xOffset)
    {
        this.xOffset = xOffset;
    }

    public int getYOffset()
    {
        return yOffset;
    }

    public void setYOffset(int yOffset)
    {
        this.yOffset = yOffset;
    }

    public String getDrillName()
    {
        return drillName;
    }

    public void setDrillName(String drillName)
    {
        this.drillName = drillName;
    }

    public void setSubreportContext(String subreportContext)
    {
        this.subreportContext = subreportContext;
    }

    /**
     * Gives the argument the controller parses back into this event, for example
     * "subrpt=0_crSUBR_Orders_crSUBR_ _crSUBR_3_crSUBR_120-45_crSUBR_ &drillname=Orders"; the data
     * context is a blank, since the parser skips empty fields.
     */
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("subrpt");
        buffer.append("=");
        // The first field is fixed at 0; no property of this event feeds it.
        buffer.append('0');
        buffer.append(StaticStrings.SUBREPORT_SEPARATOR);
        buffer.append(subreportName);
        buffer.append(StaticStrings.SUBREPORT_SEPARATOR);
        buffer.append(' ');
        buffer.append(StaticStrings.SUBREPORT_SEPARATOR);
        buffer.append(pageNumber);
        buffer.append(StaticStrings.SUBREPORT_SEPARATOR);
        buffer.append(xOffset);
        // x and y share one field, joined by '-', so offsets 120 and 45 give 120-45.
        buffer.append("-");
        buffer.append(yOffset);
        buffer.append(StaticStrings.SUBREPORT_SEPARATOR);
        // An empty context is written as a single blank, which the parser turns back into "".
        buffer.append(subreportContext == null || subreportContext.length() == 0 ? " " : subreportContext);
        // The drill name goes out as its own request parameter after '&' rather than as another
        // separated field.
        if (drillName != null)
        {
            buffer.append("&");
            buffer.append("drillname");
            buffer.append("=");
            buffer.append(drillName);
        }
        return buffer.toString();
    }
}
