/*
 * Holds the position, size and back colour of one cross-tab grid area as read from a stream, and
 * copies them into a GridArea model. createGridArea returns null here, so subclasses override it
 * to build the concrete area and call fillArea to copy the shared fields.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.CrColor;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GridArea;

class GridAreaBuilder {
    protected int xOffsetInSection = 0;
    protected int yOffsetInSection = 0;
    protected int width = 0;
    protected int height = 0;
    protected CrColor backColor = null;

    GridArea createGridArea(CrossTabInstance crossTabInstance) {
        return null;
    }

    void fillArea(GridArea gridArea, CrossTabInstance crossTabInstance) {
        // Offsets are read relative to the section and stored on the model relative to the
        // cross-tab: an area at x 1500 in a cross-tab at x 1000 gets x 500.
        gridArea.setX(this.xOffsetInSection - crossTabInstance.getXOffsetInSection());
        gridArea.setY(this.yOffsetInSection - crossTabInstance.getYOffsetInSection());
        gridArea.setWidth(this.width);
        gridArea.setHeight(this.height);
        gridArea.setBackColor(this.backColor);
    }

    boolean read(TSLVReader stream) {
        boolean[] flag1 = new boolean[]{false};
        this.xOffsetInSection = stream.read16_32(flag1);
        if (flag1[0]) {
            return flag1[0];
        }
        this.yOffsetInSection = stream.read16_32(flag1);
        if (flag1[0]) {
            return flag1[0];
        }
        this.width = stream.read16_32(flag1);
        if (flag1[0]) {
            return flag1[0];
        }
        this.height = stream.read16_32(flag1);
        if (flag1[0]) {
            return flag1[0];
        }
        // The colour is wrapped even when readColor sets the flag; the returned flag then reports
        // the error.
        this.backColor = new CrColor(stream.readColor(flag1));
        return flag1[0];
    }

    void printInfo() {
        System.out.println("EPFCrossTabAreaBase.xOffsetInSection: " + this.xOffsetInSection);
        System.out.println("EPFCrossTabAreaBase.yOffsetInSection: " + this.yOffsetInSection);
        System.out.println("EPFCrossTabAreaBase.width: " + this.width);
        System.out.println("EPFCrossTabAreaBase.height: " + this.height);
        System.out.println("EPFCrossTabAreaBase.backColor: " + this.backColor);
    }
}
