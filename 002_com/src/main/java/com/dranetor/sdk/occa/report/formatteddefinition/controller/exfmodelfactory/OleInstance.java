/*
 * Reads one OLE object record from a TSLV stream and turns it into an Ole model object. readFields
 * fills the shared fields and the image index, and createReportObject builds the Ole from those
 * fields through applyTo.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.ReportObjectInstanceKind;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Ole;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;

class OleInstance extends ObjectInstanceBuilder {
    OleInstance() {
        this.kind = ReportObjectInstanceKind.ole;
    }

    /**
     * Reads in record order: body, image index, tooltip, hyperlink, an optional 16-bit value that
     * is read and not kept, then the bookmark when a bookmark or drilldown flag is set and bytes
     * remain.
     */
    boolean readFields(EPFPageFactory epfPageFactory, TSLVReader tSLVReader) {
        boolean[] zArr = new boolean[1];
        zArr[0] = false;
        zArr[0] = super.readBody(epfPageFactory, tSLVReader);
        if (zArr[0]) {
            return zArr[0];
        }
        this.imageIndex = tSLVReader.read8_16(zArr);
        if (zArr[0]) {
            return zArr[0];
        }
        zArr[0] = super.readToolTip(tSLVReader);
        if (zArr[0]) {
            return zArr[0];
        }
        zArr[0] = super.readHyperLink(tSLVReader);
        if (zArr[0]) {
            return zArr[0];
        }
        if (tSLVReader.unreadBytesForCurRec() > 0) {
            tSLVReader.readInt16(zArr);
            if (zArr[0]) {
                return zArr[0];
            }
        }
        if ((this.bookmarkFlag || this.drilldownFlag) && tSLVReader.unreadBytesForCurRec() > 0) {
            zArr[0] = super.readBookmark(epfPageFactory, tSLVReader);
        }
        // The factory's current area is stored even when the bookmark read sets the flag, but not
        // when an earlier step has already returned.
        this.report = epfPageFactory.lastArea();
        return zArr[0];
    }

    @Override
    ReportObject createReportObject() throws Exception {
        Ole ole = new Ole();
        applyTo(ole);
        return ole;
    }
}
