/*
 * Reads a box record made of base data, one flags byte and the object name, and keeps whether the
 * box's top and bottom are closed so later code can query it through isTopBottomClosed.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;

/**
 * This class encapsulates box object specific data
 */

class BoxObjectBuilder extends FormatInstanceBase
{
    // Data
    private boolean topBottomClosed;

    // Methods
    BoxObjectBuilder()
    {
        objectType = ReportObjectType.BOX_KIND;
        // End Constructor
    }
    boolean isTopBottomClosed() {
        return topBottomClosed;
    }

    /**             Box Object
     -                 Base data
     -                     Closed         flags byte
     -               ObjectName        String
     */
    boolean readBoxData(TSLVReader inTSLVReader)
    {
        boolean[] isError = new boolean[1];
        isError[0] = false;

		// Base data comes first in the record, so it must be read before the flags byte.
		super.read(inTSLVReader);

        // get flags
        byte flags = (byte)inTSLVReader.readByte(isError);
        if (isError[0])
        	return isError[0];

        // Only bit 0 counts: flags 0x03 give true and 0x02 give false.
        topBottomClosed = (flags & 1) != 0;

        super.readObjectName(inTSLVReader);

        return isError[0];
    }
    @Override
    void printInfo()
    {
        super.printInfo();

        System.out.println("EPFBoxObject.isTopBottomClosed: " + topBottomClosed);
    }
}
