/*
 * Plain record of a bookmark target, filled by setters and read back unchanged; no field is
 * checked against another.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.formatteddefinition.lib.ReportPartBookmarkType;

/**
 * A report-part bookmark or drill-down target of a report object.
 */
public class ReportPartBookmark
{
    /**
     * Starts as a plain bookmark, so a drill-down target needs an explicit setBookmarkType call.
     */
    private ReportPartBookmarkType bookmarkType = ReportPartBookmarkType.bookmark;
    /**
     * URI, object name and data context stay null until set; a reader must allow any of them to be
     * missing.
     */
    private String reportURI;
    private String objectName;
    private String dataContext;

    public ReportPartBookmarkType getBookmarkType()
    {
        return bookmarkType;
    }

    public String getReportURI()
    {
        return reportURI;
    }

    public String getObjectName()
    {
        return objectName;
    }

    public String getDataContext()
    {
        return dataContext;
    }

    public void setBookmarkType(ReportPartBookmarkType bookmarkType)
    {
        this.bookmarkType = bookmarkType;
    }

    public void setReportURI(String reportURI)
    {
        this.reportURI = reportURI;
    }

    public void setObjectName(String objectName)
    {
        this.objectName = objectName;
    }

    public void setDataContext(String dataContext)
    {
        this.dataContext = dataContext;
    }
}
