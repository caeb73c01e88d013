// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.reportsource;

// A click on a chart of a page, at a position in twips.
public class DrillDownRequestContext extends PageRequestContext {
    private static final long serialVersionUID = 1L;

    private int xPosition;
    private int yPosition;

    public DrillDownRequestContext(PageRequestContext source) {
        super(source);
    }

    public void setXPosition(int xPosition) {
        this.xPosition = xPosition;
    }

    public void setYPosition(int yPosition) {
        this.yPosition = yPosition;
    }
}
