/*
 * A Field placed at a grid cell, adding row and column numbers that both start at 0. Field's
 * constructor runs first, so the fieldInGrid kind set here replaces field. toString gives the same
 * text as Field.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.formatteddefinition.lib.ReportObjectInstanceKind;

public class FieldInGrid extends Field {

    private int rowNumber = 0, columnNumber = 0;

    public FieldInGrid() {
        setObjectType(ReportObjectInstanceKind.fieldInGrid);
    }

    public int getColumnNumber() {
        return columnNumber;
    }

    public int getRowNumber() {
        return rowNumber;
    }

    public void setColumnNumber(int columnNumber) {
        this.columnNumber = columnNumber;
    }

    public void setRowNumber(int rowNumber) {
        this.rowNumber = rowNumber;
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
