// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.reportsource;

import java.io.Serializable;

// An on-demand subreport: its name, the page shown in it (1-based), the click offset and its drill-down node.
public class SubreportRequestContext implements ISubreportRequestContext, Serializable {
    private static final long serialVersionUID = 1L;

    private String subreportName;
    private int pageNumber = 1;
    private int xOffset;
    private int yOffset;
    private ITotallerNodeID totallerNodeID;

    public SubreportRequestContext() {
    }

    public String getSubreportName() {
        return subreportName;
    }

    public void setSubreportName(String subreportName) {
        this.subreportName = subreportName;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getXOffset() {
        return xOffset;
    }

    public void setXOffset(int xOffset) {
        this.xOffset = xOffset;
    }

    public int getYOffset() {
        return yOffset;
    }

    public void setYOffset(int yOffset) {
        this.yOffset = yOffset;
    }

    public ITotallerNodeID getTotallerNodeID() {
        return totallerNodeID;
    }

    public void setTotallerNodeID(ITotallerNodeID totallerNodeID) {
        this.totallerNodeID = totallerNodeID;
    }
}
