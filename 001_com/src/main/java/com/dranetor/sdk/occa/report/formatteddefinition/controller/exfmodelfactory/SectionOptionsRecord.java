/*
 * Reads a section-options record: a style-sheet index, which is resolved to a name through the
 * page factory, and a 32-bit defaults value. The getters expose both results, and dump prints
 * them.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;

class SectionOptionsRecord
{
    private String styleSheetName;
    /**
     * Stored as read; no bits of it are decoded here.
     */
    private int defaultsVector;


    SectionOptionsRecord()
    {
        this.styleSheetName = null;
    }
    int getDefaultsVector()
    {
        return this.defaultsVector;
    }
    String getStyleSheetName()
    {
        return this.styleSheetName;
    }
    /**
     * Returns true if the index read fails, skipping the defaults value; otherwise it returns the
     * result of the defaults read.
     */
    boolean read(EPFPageFactory epfPageFactory, TSLVReader reader)
    {
        boolean[] boolArr = new boolean[1];
        boolArr[0] = false;
        short index = reader.readInt16(boolArr);
        if (boolArr[0])
        {
            return boolArr[0];
        }
        // a negative index means no style sheet
        if (index > -1)
        {
            StyleSheetRecord styleSheetRecord = epfPageFactory.getSeriesRecordAt(index);
            // A null lookup leaves the name unchanged, which is null on a new record.
            if (styleSheetRecord != null)
            {
                this.styleSheetName = styleSheetRecord.getName();
            }
        }
        else
        {
            this.styleSheetName = null;
        }
        // Read whether or not the style-sheet lookup found a record, since it always follows the
        // index in the stream.
        this.defaultsVector = reader.readInt32(boolArr);
        return boolArr[0];
    }
    void dump()
    {
        System.out.println("EPFSectionOptions.styleSheetName: " + this.styleSheetName);
        System.out.println("EPFSectionOptions.defaultsVector: " + this.defaultsVector);
    }
}
