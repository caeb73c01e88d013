// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.reportsource;

// A request for one page (1-based).
public class PageRequestContext extends RequestContext {
    private static final long serialVersionUID = 1L;

    private int pageNumber = 1;

    public PageRequestContext() {
    }

    public PageRequestContext(RequestContext source) {
        super(source);
        if (source instanceof PageRequestContext) {
            pageNumber = ((PageRequestContext) source).pageNumber;
        }
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }
}
