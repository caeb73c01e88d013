/*
 * A NumericField placed at a grid cell, adding row and column numbers that start at 0. Its
 * constructor runs last in the chain, so numberFieldInGrid replaces the kinds set by Field and
 * NumericField, while the numeric flag stays true.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.formatteddefinition.lib.ReportObjectInstanceKind;

public class NumericFieldInGrid extends NumericField {

    private int rowNumber = 0, columnNumber = 0;

    public NumericFieldInGrid() {
        setObjectType(ReportObjectInstanceKind.numberFieldInGrid);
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

    public String toString() {
        return super.toString();
    }
    
} //EOC
