/*
 * Reads a blob-field record from a TSLVReader stream and turns it into a Blob report object. read
 * takes the shared body through the base class, then the optional tooltip, hyperlink and bookmark,
 * depending on how many bytes remain in the current record. buildReportObject later copies the
 * inherited state onto a new Blob through applyTo.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.ReportObjectInstanceKind;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Blob;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;

class BlobFieldRecord extends ReportObjectInstanceBase
{
    BlobFieldRecord()
    {
        super.kind = ReportObjectInstanceKind.blobField;
    }
    ReportObject buildReportObject() throws Exception
    {
        Blob blob = new Blob();
        applyTo(blob);
        return blob;
    }
    /**
     * Returns true as soon as any step reports a failure, false when every step that ran
     * succeeded.
     */
    boolean read(EPFPageFactory epfPageFactory, TSLVReader reader)
    {
        boolean[] boolArr = new boolean[1];
        boolArr[0] = false;
        boolArr[0] = super.readBody(epfPageFactory, reader);
        if (boolArr[0])
        {
            return boolArr[0];
        }
        // Tooltip and hyperlink are read only if the record has bytes left after the body, so a
        // record that ends there is still accepted.
        if (reader.unreadBytesForCurRec() > 0)
        {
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
        }
        // The bookmark is read only when a bookmark or drilldown flag was set by the body read and
        // bytes still remain.
        if ((super.bookmarkFlag || super.drilldownFlag) && reader.unreadBytesForCurRec() > 0)
        {
            boolArr[0] = super.readBookmark(epfPageFactory, reader);
        }
        return boolArr[0];
    }
}
