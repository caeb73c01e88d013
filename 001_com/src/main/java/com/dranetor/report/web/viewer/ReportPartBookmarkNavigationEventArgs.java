/*
 * A setter-filled carrier for one bookmark jump; only the source is fixed by the constructor, the
 * strings and drillDownContext start at null, and the two numbers start at the defaults below.
 */
package com.dranetor.report.web.viewer;

import com.dranetor.sdk.occa.report.reportsource.ITotallerNodeID;

/**
 * Event args of the navigation to a report-part bookmark: the report it points into, the data
 * context and object of the bookmark, and where the engine found it.
 */
public class ReportPartBookmarkNavigationEventArgs extends ViewerEventArgs
{
    private String reportURI = null;
    private String dataContext = null;
    private String objectName = null;
    /**
     * Starts at 0, so a listener cannot tell a page 0 that was set from a page that was never set.
     */
    private int pageNumber = 0;
    /**
     * Starts at -1 rather than 0, unlike pageNumber, so an unset section is kept distinct from
     * section 0.
     */
    private int sectionNumber = -1;
    private ITotallerNodeID drillDownContext = null;

    public ReportPartBookmarkNavigationEventArgs(Object source)
    {
        super(source);
    }

    public String getReportURI()
    {
        return reportURI;
    }

    public void setReportURI(String reportURI)
    {
        this.reportURI = reportURI;
    }

    public String getDataContext()
    {
        return dataContext;
    }

    public void setDataContext(String dataContext)
    {
        this.dataContext = dataContext;
    }

    public String getObjectName()
    {
        return objectName;
    }

    public void setObjectName(String objectName)
    {
        this.objectName = objectName;
    }

    public int getPageNumber()
    {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber)
    {
        this.pageNumber = pageNumber;
    }

    public int getSectionNumber()
    {
        return sectionNumber;
    }

    public void setSectionNumber(int sectionNumber)
    {
        this.sectionNumber = sectionNumber;
    }

    /**
     * Returns the ITotallerNodeID exactly as stored, or null when setDrillDownContext never ran.
     */
    public ITotallerNodeID getDrillDownContext()
    {
        return drillDownContext;
    }

    public void setDrillDownContext(ITotallerNodeID drillDownContext)
    {
        this.drillDownContext = drillDownContext;
    }
}
