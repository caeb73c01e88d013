/*
 * Reads a graphic report object. The constructor tags the object kind as graphic, and readRecord
 * reads the common object data, then the tooltip, then the object name, in that order.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;

class GraphicReader extends EpfReportObject
{
    GraphicReader()
    {
        super();
        this.objectType = ObjectKind.GRAPHIC;
    }

    boolean readRecord(TSLVReader reader)
    {
        boolean[] error = new boolean[]{false};
        super.read(reader);
        super.readToolTip(reader);
        super.readObjectName(reader);
        return error[0];
    }
}
