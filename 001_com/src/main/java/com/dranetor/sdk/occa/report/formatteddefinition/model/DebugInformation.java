/*
 * Setters store values without checks, so a value the engine sends as -1 cannot be told apart from
 * one it never sent.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

/**
 * Debug values the engine sends with a page or group tree; -1 and null mark values it did not send.
 */
public class DebugInformation
{
    private int printJobID = -1;
    private int processID = -1;
    /**
     * Kept as the String it arrived as; this class does not parse it into a date.
     */
    private String dataDateTimeStamp;
    private int debugRecordID = -1;

    /**
     * Returns -1 until setPrintJobID runs; the other int getters behave the same way.
     */
    public int getPrintJobID()
    {
        return printJobID;
    }

    public int getProcessID()
    {
        return processID;
    }

    public String getDataDateTimeStamp()
    {
        return dataDateTimeStamp;
    }

    public int getDebugRecordID()
    {
        return debugRecordID;
    }

    public void setPrintJobID(int printJobID)
    {
        this.printJobID = printJobID;
    }

    public void setProcessID(int processID)
    {
        this.processID = processID;
    }

    public void setDataDateTimeStamp(String dataDateTimeStamp)
    {
        this.dataDateTimeStamp = dataDateTimeStamp;
    }

    public void setDebugRecordID(int debugRecordID)
    {
        this.debugRecordID = debugRecordID;
    }
}
