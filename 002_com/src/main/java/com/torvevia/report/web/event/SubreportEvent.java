package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

/**
 * An event that handles the drill path through a report
 * tree consisting of subreports.
 */
public class SubreportEvent extends DrillDownSubreportEvent
{

    /**
     * the index of the part
     */
    private int index;

    /**
     * the drill name
     */
    private String drillName;

    /**
     * the name of the subreport
     */
    private String subreportName;

    /**
     * the starting page number
     */
    private int startPage;

    /**
     * the ending page number
     */
    private int endPage;

    /**
     * the location of the subreport
     */
    private String location;

    /**
     * Constructs a SubreportEvent, that requires a producer.
     * @param oSource  the producer
     */
    public SubreportEvent (Object oSource)
    {
        // All fields start unset, with strings null and index and pages 0, until the setters are
        // called.
        super ( oSource );
    }

    /**
     * Returns <b>true</b> only if the listener in question is a <code>DrillDownSubreportListener</code>
     * @param oRecipient  the recipient of the event
     * @return <b>true</b> if oRecipient is a <code>DrillDownSubreportListener</code>
     */
    @Override
    public boolean accepts (java.util.EventListener oRecipient)
    {
        return (oRecipient instanceof DrillDownSubreportListener);
    }

    /**
     * Notifies the listener that a subreport event occurred.
     * @param oRecipient  the listener that gets notified
     * @param oContainer  the container that the event pertains to
     */
    @Override
    public void dispatch (java.util.EventListener oRecipient, ViewerController oContainer)
        throws ReportSDKExceptionBase
    {
        ((DrillDownSubreportListener) oRecipient).onDrillDownSubreport (this, oContainer);
    }

    /**
     * Returns the index of the subreport involved in this event.
     * @return the index of the subreport involved in this event
     */
    public int getIndex ()
    {
        return this.index;
    }

    /**
     * Returns the name of the drill operation associated with this event.
     * @return the name of the drill operation associated with this event
     */
    public String getDrillName ()
    {
        return this.drillName;
    }

    /**
     * Returns the name of the subreport involved in this event.
     * @return the name of the subreport involved in this event
     */
    public String getSubreportName ()
    {
        return this.subreportName;
    }

    /**
     * Returns the location of the subreport involved in this event.
     * @return the location of the subreport involved in this event
     */
    public String getLocation ()
    {
        return this.location;
    }

    /**
     * Returns the starting page number of the subreport involved in this event.
     * @return the starting page number of the subreport involved in this event
     */
    public int getStartPage ()
    {
        return this.startPage;
    }

    /**
     * Returns the ending page number of the subreport involved in this event.
     * @return the ending page number of the subreport involved in this event
     */
    public int getEndPage ()
    {
        return this.endPage;
    }

    /**
     * Sets the index of the report involved in this drill transaction.
     * @param iIndex  the index of the report
     */
    public void setIndex (int iIndex)
    {
        // The index is stored without any range check.
        this.index = iIndex;
        setPageNumber(iIndex);
    }

    /**
     * Sets the name of the drill operation associated with this event.
     * @param oDrillName  the name of the drill operation associated with this event
     */
    public void setDrillName (String oDrillName)
    {
        this.drillName = oDrillName;
    }

    /**
     * Sets the name of the subreport involved in this event.
     * @param sNameOfSubreport  the name of the subreport
     */
    public void setSubreportName (String sNameOfSubreport)
    {
        this.subreportName = sNameOfSubreport;
    }

    /**
     * Sets the location of the subreport involved in this event.
     * @param sLocationOfSubreport  the location of the subreport
     */
    public void setLocation (String sLocationOfSubreport)
    {
        this.location = sLocationOfSubreport;
        setSubreportContext(sLocationOfSubreport);
    }

    /**
     * Sets the starting page number of the subreport involved in this event.
     * @param iStartPage  the starting page number
     */
    public void setStartPage (int iStartPage)
    {
        // Pages are stored unchecked, so a start page after the end page is not rejected.
        this.startPage = iStartPage;
        setXOffset(iStartPage);
    }

    /**
     * Sets the ending page number of the subreport involved in this event.
     * @param iEndPage  the ending page number
     */
    public void setEndPage (int iEndPage)
    {
        this.endPage = iEndPage;
        setYOffset(iEndPage);
    }

    /**
     * Returns the event as a string.
     * @return the event as a string.
     */
    @Override
    public String toString ()
    {
        // Example: name "Sub1", index 2, pages 3 to 5 and location "L" give
        // "subrpt=:Sub1::2:3-5:L", and a drill name "D" adds "&drillname=D". The double colon
        // leaves an empty field between the name and the index.
        StringBuffer ubbBuffer = new StringBuffer();
        // subrpt=:<name>::<index>:<start>-<end>:<location>
        ubbBuffer.append ("subrpt");
        ubbBuffer.append ("=");
        ubbBuffer.append (":");
        // An unset name or location is appended as the text "null", unlike the drill name, which
        // is left out when null.
        ubbBuffer.append (this.subreportName);
        ubbBuffer.append (":");
        ubbBuffer.append (":");
        ubbBuffer.append (this.index);
        ubbBuffer.append (":");
        ubbBuffer.append (this.startPage);
        ubbBuffer.append ("-");
        ubbBuffer.append (this.endPage);
        ubbBuffer.append (":");
        ubbBuffer.append (this.location);

        // The drill name goes in its own parameter after "&", so that parameter is present only
        // when a name was set.
        if ( drillName != null )
        {
            ubbBuffer.append ("&");
            ubbBuffer.append ("drillname");
            ubbBuffer.append ("=");
            ubbBuffer.append (drillName);
        }
        
        return ubbBuffer.toString();
    }

}
