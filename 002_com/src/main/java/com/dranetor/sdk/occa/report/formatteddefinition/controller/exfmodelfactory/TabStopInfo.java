/*
 * Reads a tab stop's x offset and alignment code from a record, keeping offset 0 and left
 * alignment when nothing is read, and copies both onto a new TabStop in createTabStop.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.definition.Alignment;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TabStop;

/**
 * Reads one tab stop entry: its x offset and alignment
 */
class TabStopInfo
{
    private int xOffset;
    private Alignment alignment;
    
    TabStopInfo() 
    {
        xOffset = 0;
        alignment = Alignment.left;
    }    
    Alignment getAlignment() {
        return alignment;
    }
    TabStop createTabStop() {
        TabStop tabStop = new TabStop();
        tabStop.setAlignment(alignment);
        tabStop.setXOffset(xOffset);
        return tabStop;
    }
    int getXOffset() {
        return xOffset;
    }

    boolean readTabStop(TSLVReader inTSLVReader)
    {
        boolean[] error = new boolean[1];
        error[0] = false;

        // The offset is read before the alignment; when this read fails, the alignment keeps its
        // current value.
        xOffset = inTSLVReader.read16_32(error);
        if (error[0])
            return error[0];

        alignment = Alignment.from_int(inTSLVReader.read8_16(error));
        
        return error[0];            
    }
    
    void dumpDebugInfo()
    {
        System.out.println("EPFTabStop.xOffset: " + xOffset);
        System.out.println("EPFTabStop.alignment: " + alignment.toString());
    }
}
