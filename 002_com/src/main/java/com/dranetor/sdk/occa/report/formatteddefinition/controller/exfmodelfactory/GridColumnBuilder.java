/*
 * Extends the grid area reader with a column number and a grand-total flag, and builds a
 * GridColumn carrying both plus the shared area fields.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GridArea;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GridColumn;

class GridColumnBuilder extends GridAreaBuilder {
    protected short columnNumber = 0;
    protected boolean grandTotal = false;

    @Override
    GridArea createGridArea(CrossTabInstance crossTabInstance) {
        GridColumn gridColumn = new GridColumn();
        super.fillArea(gridColumn, crossTabInstance);
        gridColumn.setColumnNumber(this.columnNumber);
        gridColumn.setGrandTotal(this.grandTotal);
        return gridColumn;
    }

    boolean readColumn(TSLVReader stream) {
        boolean[] flag1 = new boolean[]{false};
        // The base read returns its error flag, which is stored so a failure stops here before the
        // column fields.
        flag1[0] = super.read(stream);
        if (flag1[0]) {
            return flag1[0];
        }
        this.columnNumber = stream.read8_16(flag1);
        if (flag1[0]) {
            return flag1[0];
        }
        // The flags byte is optional; without it grandTotal stays false.
        if (stream.unreadBytesForCurRec() > 0) {
            byte flags = (byte) stream.readByte(flag1);
            if (flag1[0]) {
                return flag1[0];
            }
            // Only bit 0 is used: a flags byte of 0x03 or 0x01 marks a grand total, 0x02 does not.
            this.grandTotal = (flags & 1) != 0;
        }
        return flag1[0];
    }

    @Override
    void printInfo() {
        super.printInfo();
        System.out.println("EPFCrossTabRow.columnNumber: " + this.columnNumber);
        System.out.println("EPFCrossTabRow.isGrandTotal: " + this.grandTotal);
    }
}
