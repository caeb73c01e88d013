/*
 * Reads an on-demand subreport record and builds an OnDemandSubreport model object from it. read
 * extends the base subreport fields with a display text, tab text, tooltip, hyperlink and optional
 * bookmark, then takes a subreport index from the page factory. applyInstanceProperties copies the
 * subreport base state through applyToSubreport before setting the two fields of this class.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.model.OnDemandSubreport;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;

class OopSubreportRecord extends SubreportObjectInstance
{
    private String displayText;
    /**
     * Stays 0 unless read gets past the hyperlink step; it is then set from the page factory.
     */
    private int subreportIndex;


    OopSubreportRecord()
    {
        this.displayText = null;
        this.subreportIndex = 0;
    }
    /**
     * The base subreport state is applied before the display text and index, so these two fields
     * are set last on the target.
     */
    void applyInstanceProperties(ReportObject reportObject) throws Exception
    {
        OnDemandSubreport oopSubreport = (OnDemandSubreport)reportObject;
        if (oopSubreport == null)
        {
            throw new Exception("Error in EPFOOPSubreport.getInstanceProperties: null oopSubreportInstance");
        }
        applyToSubreport(oopSubreport);
        oopSubreport.setDisplayText(this.displayText);
        oopSubreport.setSubreportIndex(this.subreportIndex);
    }
    ReportObject buildReportObject() throws Exception
    {
        OnDemandSubreport oopSubreportInstance = new OnDemandSubreport();
        applyInstanceProperties(oopSubreportInstance);
        return oopSubreportInstance;
    }
    /**
     * Returns true at the first failed step. The display text sits between the base subreport
     * fields and the tab text in the stream, so the order of these reads matters.
     */
    boolean read(EPFPageFactory epfPageFactory, TSLVReader reader)
    {
        boolean[] boolArr = new boolean[1];
        boolArr[0] = false;
        boolArr[0] = super.readSubreportFields(epfPageFactory, reader);
        if (boolArr[0])
        {
            return boolArr[0];
        }
        this.displayText = reader.readUTF8String(boolArr);
        if (boolArr[0])
        {
            return boolArr[0];
        }
        boolArr[0] = super.readTabText(reader);
        if (boolArr[0])
        {
            return boolArr[0];
        }
        boolArr[0] = super.readToolTip(reader);
        if (boolArr[0])
        {
            return boolArr[0];
        }
        boolArr[0] = super.readHyperLink(reader);
        if (boolArr[0])
        {
            return boolArr[0];
        }
        if ((super.bookmarkFlag || super.drilldownFlag) && reader.unreadBytesForCurRec() > 0)
        {
            boolArr[0] = super.readBookmark(epfPageFactory, reader);
        }
        // This is reached even when the bookmark read just failed, so that record still consumes
        // an index from nextGroupIndex.
        this.subreportIndex = epfPageFactory.nextGroupIndex();
        return boolArr[0];
    }
    void dump()
    {
        super.printDebugState();
        System.out.println("EPFOOPSubreport.displayString: " + this.displayText);
        System.out.println("EPFOOPSubreport.onDemandSubreportIndex: " + this.subreportIndex);
    }
}
