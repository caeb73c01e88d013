/*
 * Reads a placeholder's position, size and optional tooltip from the current TSLV record and keeps
 * them for debug printing.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;

class PlaceHolderReader
{
    /**
     * Position and size stay -1 until readPlaceHolder reads them. If a read fails, the values
     * after it remain -1.
     */
    protected int xOffsetInSection;
    protected int yOffsetInSection;
    protected int width;
    protected int height;
    protected String toolTip;

    PlaceHolderReader()
    {
        super();
        this.xOffsetInSection = -1;
        this.yOffsetInSection = -1;
        this.width = -1;
        this.height = -1;
        this.toolTip = null;
    }

    boolean readPlaceHolder(TSLVReader reader)
    {
        // Returns true on failure. The four 16/32-bit values are required and are read in the
        // order x, y, width, height. The tooltip is read only when bytes remain, and otherwise
        // stays null.
        boolean[] error = new boolean[]{false};
        this.xOffsetInSection = reader.read16_32(error);
        if (error[0]) return error[0];

        this.yOffsetInSection = reader.read16_32(error);
        if (error[0]) return error[0];

        this.width = reader.read16_32(error);
        if (error[0]) return error[0];

        this.height = reader.read16_32(error);
        if (error[0]) return error[0];

        if (reader.unreadBytesForCurRec() > 0)
        {
            this.toolTip = reader.readUTF8String(error);
        }

        return error[0];
    }

    void printDebugInfo()
    {
        System.out.println("EPFPlaceHolder.xOffsetInSection: " + this.xOffsetInSection);
        System.out.println("EPFPlaceHolder.yOffsetInSection: " + this.yOffsetInSection);
        System.out.println("EPFPlaceHolder.width: " + this.width);
        System.out.println("EPFPlaceHolder.height: " + this.height);
        System.out.println("EPFPlaceHolder.toolTip: " + this.toolTip);
    }
}
