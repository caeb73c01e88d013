/*
 * Reads a Flash record and builds a Flash model object from it. readFlashData reads the base body,
 * tooltip, hyperlink, an index into the flash source table, the SWF file name and name/value
 * parameters, then keeps the page factory's last area as the flash source. createReportObject,
 * called later, looks up the flash content link by that index only when the boolean flag held by
 * reportObject is set. It then applies the base properties and, when the lookup ran, that link to
 * the new Flash.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.ReportObjectInstanceKind;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Flash;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;

import java.util.ArrayList;
import java.util.List;

/**
 * This class encapsulates data read from EPF Flash objects.
 */

public class FlashBuilder extends ReportObjectInstanceBase {
    
    private String flashFile;
    /**
     * Index into flashSource; it is used only when the flag instance marks the object as flash.
     */
    private int flashIndex;
    private List paramNames;
    private List paramValues;
    private FlashSourceTable flashSource;

    FlashBuilder() {
        kind = ReportObjectInstanceKind.flash;
        
        paramNames = new ArrayList();
        paramValues = new ArrayList();
    }
    
    
    boolean readFlashData(EPFPageFactory epfPageFactory, TSLVReader inTSLVReader) {
        boolean[] error = new boolean[1];
        error[0] = false;

        error[0] = super.readBody(epfPageFactory, inTSLVReader);
        if (error[0]) {
            return error[0];
        }
        // This value is read only to move past it in the stream and is not kept.
        inTSLVReader.read8_16(error);
        if (error[0]) {
            return error[0];
        }
        error[0] = super.readToolTip(inTSLVReader);
        if (error[0]) {
            return error[0];
        }
        error[0] = super.readHyperLink(inTSLVReader);
        if (error[0]) {
            return error[0];
        }

        // get the index
        flashIndex = inTSLVReader.read8_16(error);
        if (error[0]) {
            return error[0];
        }
        
        // get the SWF file
        flashFile = inTSLVReader.readUTF8String(error);
        if (error[0]) {
            return error[0];
        }

        String paramName;
        String paramValue;
        // Count of name/value pairs. A pair where either string is null or empty is skipped, so
        // paramNames and paramValues always grow together and keep the same length.
        short numParams = inTSLVReader.read8_16(error);
        for (int i = 0; i < numParams; ++i) {
            paramName = inTSLVReader.readUTF8String(error);
            if (error[0]) {
                return error[0];
            }
            paramValue = inTSLVReader.readUTF8String(error);
            if (error[0]) {
                return error[0];
            }
            if (paramName != null && paramName.length() > 0 && paramValue != null && paramValue.length() > 0)
            {
                paramNames.add(paramName);
                paramValues.add(paramValue);
            }
        }

        // Eat bookmark data if there
        if (bookmarkFlag || drilldownFlag) {
            if (inTSLVReader.unreadBytesForCurRec() > 0) {
                // Bookmark data is read only when a flag asks for it and bytes remain in the
                // current record.
                error[0] = super.readBookmark(epfPageFactory, inTSLVReader);
            }
        }

        // set the FlashSourceTable data, so when we're ready to
        // generate a flash object (when we've read the element
        // indicating whether or not this object is flash), we
        //  have that data ready
        
        this.flashSource = (epfPageFactory.lastArea());
        
        return error[0];
    }

    @Override
    ReportObject createReportObject() throws Exception {
        // only look up the flash command when the flag is set
        BooleanFlagInstance flag = (BooleanFlagInstance)this.getReportObject();
        // The cast requires reportObject to be a BooleanFlagInstance. With the flag off,
        // baseCommand stays null, no table lookup happens and only the base properties are
        // applied.
        FlashContentLink baseCommand = null;
        if (flag.getFlag()) {
            baseCommand = (this.flashSource.getFlashImage(this.flashIndex));
        }
        Flash flashObj = new Flash(this.flashFile, this.paramNames, this.paramValues, baseCommand, flag.getFlag());
        this.applyTo(flashObj);
        if (baseCommand != null) {
            baseCommand.applyTo(flashObj);
        }
        return flashObj;
    }


    public int getFlashIndex() {
        return flashIndex;
    }


    FlashSourceTable getFlashSource() {
        return flashSource;
    }


    void setFlashSource(FlashSourceTable flashSource) {
        this.flashSource = flashSource;
    }
}
