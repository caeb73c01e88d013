/*
 * Reads an analysis-grid object record from a TSLVReader stream and keeps the grid kind it names.
 * readAnalysisGridType reads the shared object header through the base class, then one type byte,
 * then the tooltip and object name, in that order. getAnalysisType serves the decoded kind, and
 * dump prints it after the base object's info.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.AnalysisGridType;

class AnalysisObjectRecord extends EpfReportObject
{
    /**
     * Starts as group and stays group when the type byte holds an unrecognised value.
     */
    private AnalysisGridType analysisType;


    AnalysisObjectRecord()
    {
        this.analysisType = AnalysisGridType.group;
    }
    AnalysisGridType getAnalysisType()
    {
        return this.analysisType;
    }
    /**
     * Returns true when the reader reports a failure on the type byte, false otherwise; the kind
     * is mapped from single bits of the low nibble.
     */
    boolean readAnalysisGridType(TSLVReader tslvReader)
    {
        boolean[] boolArr = new boolean[1];
        byte by;
        boolArr[0] = false;
        super.read(tslvReader);
        by = (byte)tslvReader.readByte(boolArr);
        if (boolArr[0])
        {
            return boolArr[0];
        }
        // the low four bits hold the grid type flag
        switch (by & 0xF)
        {
        case 1:
            this.analysisType = AnalysisGridType.group;
            break;
        case 2:
            this.analysisType = AnalysisGridType.crossTab;
            break;
        case 4:
            this.analysisType = AnalysisGridType.detail;
            break;
        case 8:
            this.analysisType = AnalysisGridType.olap;
            break;
        // Any other low-nibble value, such as 0 or a mix like 3 (1|2), prints a warning and falls
        // back to group.
        default:
            System.err.println("Unrecgonized AnalysisGridType!");
            this.analysisType = AnalysisGridType.group;
        }
        // The tooltip and name follow the type byte in the record, so they must be read after it.
        super.readToolTip(tslvReader);
        super.readObjectName(tslvReader);
        return boolArr[0];
    }
    void dump()
    {
        super.printInfo();
        System.out.println("EPFAnalysisObjectBase.analysisType: " + this.analysisType.toString());
    }
}
