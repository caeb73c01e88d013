/*
 * Reads a line's bounding box and three indices from a stream, resolves those indices through the
 * page factory into a report object, an object format and an adornment, and then builds a Line
 * model from them in getLine. The line's width and height are the differences of the corner
 * coordinates. Colour, line style and line width come only from the adornment, the name from the
 * report object and the style sheet from the object format, each skipped when its source is null.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Line;

class LayoutObjectBase {
    protected int topLeftX = 0;
    protected int topLeftY = 0;
    protected int bottomRightX = 0;
    protected int bottomRightY = 0;
    protected FormatInstanceBase reportObject = null;
    protected ObjectFormat objectFormat = null;
    protected AdornmentBuilder adornment = null;

    Line getLine() throws Exception {
        Line line1 = new Line();
        if (line1 == null) {
            throw new Exception("Error in EPFLine.getLine: null line");
        } else {
            line1.setX(this.topLeftX);
            line1.setY(this.topLeftY);
            // With top-left x 100 and bottom-right x 400 the width is 300; equal coordinates give
            // a zero extent.
            line1.setWidth(this.bottomRightX - this.topLeftX);
            line1.setHeight(this.bottomRightY - this.topLeftY);
            if (this.adornment != null) {
                line1.setColor(this.adornment.getForeColor());
                // The report object must be a LineObject here. Horizontal lines take the top edge
                // style of the adornment and all others its left edge style.
                if (((LineObject) this.reportObject).isHorizontal()) {
                    line1.setLineStyle(this.adornment.getTopEdgeStyle());
                } else {
                    line1.setLineStyle(this.adornment.getLeftEdgeStyle());
                }

                line1.setLineWidth(this.adornment.getLineWidth());
            }

            if (this.reportObject != null) {
                line1.setName(this.reportObject.getObjectName());
            }

            if (this.objectFormat != null) {
                line1.setStyleSheet(this.objectFormat.getStyleSheetName());
            }

            return line1;
        }
    }

    /**
     * Returns true on the first failing read. Each index is looked up in the factory as soon as it
     * is read, so the tables it points into must already be filled.
     */
    boolean read(EPFPageFactory epfPageFactory1, TSLVReader stream) {
        boolean[] flag1 = new boolean[]{false};
        this.topLeftX = stream.read16_32(flag1);
        if (flag1[0]) {
            return flag1[0];
        }
        this.topLeftY = stream.read16_32(flag1);
        if (flag1[0]) {
            return flag1[0];
        }
        this.bottomRightX = stream.read16_32(flag1);
        if (flag1[0]) {
            return flag1[0];
        }
        this.bottomRightY = stream.read16_32(flag1);
        if (flag1[0]) {
            return flag1[0];
        }
        short reportObjectIndex = stream.read8_16(flag1);
        if (flag1[0]) {
            return flag1[0];
        }
        // The report object index is resolved against the area lastArea returns at this moment.
        this.reportObject = epfPageFactory1.lastArea().getReportObject(reportObjectIndex);
        short formatIndex = stream.read8_16(flag1);
        if (flag1[0]) {
            return flag1[0];
        }
        this.objectFormat = epfPageFactory1.getSubreportAt(formatIndex);
        short adornmentIndex = stream.read8_16(flag1);
        if (flag1[0]) {
            return flag1[0];
        }
        this.adornment = epfPageFactory1.getBorderAt(adornmentIndex);
        return flag1[0];
    }

    void printInfo() {
        System.out.println("EPFLine.topLeftX: " + this.topLeftX);
        System.out.println("EPFLine.topLeftY: " + this.topLeftY);
        System.out.println("EPFLine.bottomRightX: " + this.bottomRightX);
        System.out.println("EPFLine.bottomRightY: " + this.bottomRightY);
        System.out.println("EPFLine.reportObject: " + this.reportObject);
        System.out.println("EPFLine.objectFormat: " + this.objectFormat);
        System.out.println("EPFLine.adornment: " + this.adornment);
    }
}
