package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.formatteddefinition.lib.ReportObjectInstanceKind;

/** 
 * A text in grid represents a pair of a text and an associated row/column position.
 */
public class TextInGrid extends Text implements ObjectInGrid {

    // The row and column numbers of this object in the grid; both default to 0.
    private int rowNumber = 0;
    /**
     * No range check is made, so negative values are stored unchanged.
     */
    private int columnNumber = 0;

    public TextInGrid() {
        super();
        // Replaces the text kind set by Text; subclasses replace this kind in turn.
        setObjectType(ReportObjectInstanceKind.textInGrid);
    }

    @Override
    public int getColumnNumber() {
        return columnNumber;
    }

    @Override
    public int getRowNumber() {
        return rowNumber;
    }

    /**
     * Set the ColumnNumber of this object. 
     */
    public void setColumnNumber(int columnNumber) {
        this.columnNumber = columnNumber;
    }

    /**
     * Set the RowNumber of this object.
     */
    public void setRowNumber(int rowNumber) {
        this.rowNumber = rowNumber;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
