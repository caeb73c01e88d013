/*
 * Reads a subreport record and builds a Subreport model object that carries its own page.
 * readSubreportData stores the page factory, then reads the inherited subreport fields, the page
 * index, tooltip, hyperlink, tab text and optional bookmark data, in that order. applyTo later
 * copies the inherited subreport properties and, when a factory was stored, fetches the referenced
 * page from it and converts it to a Page.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Subreport;

class SubreportBuilder extends SubreportObjectInstance
{
    // Data 
    protected short              subreportPageIndex;

    /**
     * Set by readSubreportData; while it is null, applyTo skips the subreport page.
     */
    private EPFPageFactory pageFactory;

    // Methods     
    SubreportBuilder()
    {
        // Set premanent data members 
        subreportPageIndex = 0;

        pageFactory = null;       
    }

    @Override
    void applyTo(ReportObject reportObject) throws Exception {
        Subreport subreportInstance = (Subreport) reportObject;
        // Only a null argument reaches this check; an argument of another type fails in the cast.
        if (subreportInstance == null) {
            throw new Exception("Error in EPFSubreport.getInstanceProperties: null subreportInstance");
        }
        applyToSubreport(subreportInstance);

        if (pageFactory != null && subreportPageIndex >= 0) {
            // The factory is asked for the index plus one, so a stored 0 fetches page 1, and a
            // negative index skips the lookup.
            PageData subReportPage = pageFactory.getPageAt(subreportPageIndex + 1);
            subreportInstance.setSubreportPage(subReportPage.toPage());
        }
    }

    @Override
    ReportObject createReportObject() throws Exception {
        Subreport subreportInstance = new Subreport();
        applyTo(subreportInstance);
        return subreportInstance;
    }

    boolean readSubreportData(EPFPageFactory epfPageFactory, TSLVReader inTSLVReader)
    {
        pageFactory = epfPageFactory;
        boolean[] error = new boolean[1];
        error[0] = false;
        error[0] = super.readSubreportFields(epfPageFactory, inTSLVReader);
        if (error[0])
            return error[0];

        subreportPageIndex = inTSLVReader.read8_16(error);
        if (error[0])
            return error[0];

        error[0] = super.readToolTip(inTSLVReader); 
        if (error[0])
            return error[0];

        error[0] = super.readHyperLink(inTSLVReader); 
        if (error[0])
            return error[0];

        error[0] = super.readTabText(inTSLVReader); 
        if (error[0])
            return error[0];

        // Eat bookmark data if there
        if (bookmarkFlag || drilldownFlag) 
        {
           // Bookmark data is read only when a flag asks for it and bytes remain in the current
           // record.
           if (inTSLVReader.unreadBytesForCurRec() > 0) 
           {
                 error[0] = super.readBookmark(epfPageFactory, inTSLVReader); 
           }
        }

        return error[0];
    }
    @Override
    void printDebugState() 
    { 
        super.printDebugState();

        System.out.println("EPFSubreport.subreportPageIndex: " + subreportPageIndex);
    }
}
