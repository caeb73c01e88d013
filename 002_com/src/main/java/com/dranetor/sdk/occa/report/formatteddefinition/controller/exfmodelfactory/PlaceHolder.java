/*
 * Holds the position, size and optional tooltip of a placeholder read from one TSLV record; dump
 * prints these values to standard output.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;

class PlaceHolder {
    /**
     * -1 marks a value that has not been read; if a read sets the flag, the fields after the
     * failing one keep their earlier values.
     */
    protected int xOffsetInSection = -1;
    protected int yOffsetInSection = -1;
    protected int width = -1;
    protected int height = -1;
    protected String toolTip = null;

    boolean read(TSLVReader tSLVReader) {
        boolean[] zArr = new boolean[1];
        zArr[0] = false;
        this.xOffsetInSection = tSLVReader.read16_32(zArr);
        if (zArr[0]) {
            return zArr[0];
        }
        this.yOffsetInSection = tSLVReader.read16_32(zArr);
        if (zArr[0]) {
            return zArr[0];
        }
        this.width = tSLVReader.read16_32(zArr);
        if (zArr[0]) {
            return zArr[0];
        }
        this.height = tSLVReader.read16_32(zArr);
        if (zArr[0]) {
            return zArr[0];
        }
        // The tooltip is optional: a record with no bytes left after the height leaves it null.
        if (tSLVReader.unreadBytesForCurRec() > 0) {
            this.toolTip = tSLVReader.readUTF8String(zArr);
        }
        return zArr[0];
    }

    void dump() {
        System.out.println("EPFPlaceHolder.xOffsetInSection: " + this.xOffsetInSection);
        System.out.println("EPFPlaceHolder.yOffsetInSection: " + this.yOffsetInSection);
        System.out.println("EPFPlaceHolder.width: " + this.width);
        System.out.println("EPFPlaceHolder.height: " + this.height);
        System.out.println("EPFPlaceHolder.toolTip: " + this.toolTip);
    }
}
