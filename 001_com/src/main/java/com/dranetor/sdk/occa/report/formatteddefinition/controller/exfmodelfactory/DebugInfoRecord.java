/*
 * Holds the four debug values of a report record (print job, process, data time stamp and record
 * id) read from a TSLVReader. read fills them in stream order, and buildDebugInformation copies
 * them onto a new DebugInformation model object.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.model.DebugInformation;

class DebugInfoRecord
{
    private short printJobID;
    private int processID;
    private String dataDateTimeStamp;
    private int debugRecordID;


    /**
     * -1 and null mark values that no read has supplied yet.
     */
    DebugInfoRecord()
    {
        this.printJobID = -1;
        this.processID = -1;
        this.dataDateTimeStamp = null;
        this.debugRecordID = -1;
    }
    String getDataDateTimeStamp()
    {
        return this.dataDateTimeStamp;
    }
    /**
     * Copies all four fields as they are, including the -1 and null defaults when read found an
     * empty record.
     */
    DebugInformation buildDebugInformation() throws Exception
    {
        DebugInformation debugInformation = new DebugInformation();
        if (debugInformation == null)
        {
            throw new Exception("Error in EPFDebugInfomation.getDebugInformaiton: null debugInfo");
        }
        debugInformation.setPrintJobID(this.printJobID);
        debugInformation.setProcessID(this.processID);
        debugInformation.setDataDateTimeStamp(this.dataDateTimeStamp);
        debugInformation.setDebugRecordID(this.debugRecordID);
        return debugInformation;
    }
    int getDebugRecordID()
    {
        return this.debugRecordID;
    }
    short getPrintJobID()
    {
        return this.printJobID;
    }
    int getProcessID()
    {
        return this.processID;
    }
    /**
     * An empty record leaves every default in place and returns false. Otherwise the four values
     * are read in a fixed order, and the method returns true at the first one the reader reports
     * as failed, leaving the later fields unchanged.
     */
    boolean read(TSLVReader reader)
    {
        boolean[] boolArr = new boolean[1];
        boolArr[0] = false;
        if (reader.unreadBytesForCurRec() > 0)
        {
            this.printJobID = reader.read8_16(boolArr);
            if (boolArr[0])
            {
                return boolArr[0];
            }
            this.processID = reader.read16_32(boolArr);
            if (boolArr[0])
            {
                return boolArr[0];
            }
            this.dataDateTimeStamp = reader.readUTF8String(boolArr);
            if (boolArr[0])
            {
                return boolArr[0];
            }
            this.debugRecordID = reader.readInt32(boolArr);
        }
        return boolArr[0];
    }
}
