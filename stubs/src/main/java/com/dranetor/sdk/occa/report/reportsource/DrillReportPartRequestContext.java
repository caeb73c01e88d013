// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.reportsource;

// A click on a report part, at an offset in twips within it.
public class DrillReportPartRequestContext extends ReportPartRequestContext {
    private static final long serialVersionUID = 1L;

    private int xOffset;
    private int yOffset;

    public DrillReportPartRequestContext(ReportPartRequestContext source) {
        super(source);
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
}
