/*
 * Reads the three strings of a report-part bookmark (report URI, object name and data context)
 * from a TSLVReader and copies them onto a ReportPartBookmark model object. read must run before
 * buildReportPartBookmark for the model to carry any values.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportPartBookmark;

class ReportPartBookmarkRecord
{
    /**
     * All three strings stay null until read finds bytes in the record.
     */
    private String reportURI;
    private String objectName;
    private String dataContext;


    ReportPartBookmarkRecord()
    {
    }
    String getDataContext()
    {
        return this.dataContext;
    }
    String getObjectName()
    {
        return this.objectName;
    }
    /**
     * Copies the strings unchanged, including nulls left by an empty record.
     */
    ReportPartBookmark buildReportPartBookmark() throws Exception
    {
        ReportPartBookmark reportPartBookmark = new ReportPartBookmark();
        if (reportPartBookmark == null)
        {
            throw new Exception("Error in EPFReportPartBookmark.getReportPartBookmark: null rptPartBookmark");
        }
        reportPartBookmark.setReportURI(this.reportURI);
        reportPartBookmark.setObjectName(this.objectName);
        reportPartBookmark.setDataContext(this.dataContext);
        return reportPartBookmark;
    }
    String getReportURI()
    {
        return this.reportURI;
    }
    /**
     * An empty record returns false and reads nothing. Otherwise the strings are read in order,
     * and the method returns true at the first failed read, leaving the later strings null.
     */
    boolean read(TSLVReader reader)
    {
        boolean[] boolArr = new boolean[1];
        boolArr[0] = false;
        if (reader.unreadBytesForCurRec() > 0)
        {
            this.reportURI = reader.readUTF8String(boolArr);
            if (boolArr[0])
            {
                return boolArr[0];
            }
            this.objectName = reader.readUTF8String(boolArr);
            if (boolArr[0])
            {
                return boolArr[0];
            }
            this.dataContext = reader.readUTF8String(boolArr);
        }
        return boolArr[0];
    }
}
