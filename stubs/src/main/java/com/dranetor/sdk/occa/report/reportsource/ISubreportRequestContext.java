// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.reportsource;

public interface ISubreportRequestContext {
    String getSubreportName();

    void setSubreportName(String subreportName);

    int getPageNumber();

    void setPageNumber(int pageNumber);

    int getXOffset();

    void setXOffset(int xOffset);

    int getYOffset();

    void setYOffset(int yOffset);

    ITotallerNodeID getTotallerNodeID();

    void setTotallerNodeID(ITotallerNodeID totallerNodeID);
}
