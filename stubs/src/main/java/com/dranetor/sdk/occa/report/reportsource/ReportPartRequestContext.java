// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.reportsource;

import com.dranetor.sdk.occa.report.definition.ReportPartIDs;

// A request for report parts: a page of pageSize parts, located by a bookmark, searched forward or back.
public class ReportPartRequestContext extends RequestContext {
    private static final long serialVersionUID = 1L;

    private Object bookmark;
    private int pageNumber = 1;
    private int pageSize;
    private boolean isSearchForward = true;
    private ReportPartIDs reportPartIDs;

    public ReportPartRequestContext(RequestContext source) {
        super(source);
        if (source instanceof ReportPartRequestContext) {
            ReportPartRequestContext parts = (ReportPartRequestContext) source;
            bookmark = parts.bookmark;
            pageNumber = parts.pageNumber;
            pageSize = parts.pageSize;
            isSearchForward = parts.isSearchForward;
            reportPartIDs = parts.reportPartIDs;
        }
    }

    public Object getBookmark() {
        return bookmark;
    }

    public void setBookmark(Object bookmark) {
        this.bookmark = bookmark;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setIsSearchForward(boolean isSearchForward) {
        this.isSearchForward = isSearchForward;
    }

    public ReportPartIDs getReportPartIDs() {
        return reportPartIDs;
    }

    public void setReportPartIDs(ReportPartIDs reportPartIDs) {
        this.reportPartIDs = reportPartIDs;
    }
}
