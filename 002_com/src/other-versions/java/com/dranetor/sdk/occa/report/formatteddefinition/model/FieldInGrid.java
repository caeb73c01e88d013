/*
 * Field that also records its grid cell, with row and column both starting at 0.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.formatteddefinition.lib.ReportObjectInstanceKind;

public class FieldInGrid extends Field
    implements ObjectInGrid

{
    /**
     * Field's constructor has already set the field kind; calling setObjectType afterwards
     * replaces it with fieldInGrid.
     */
    public FieldInGrid()
    {
        rowNumber = 0;
        columnNumber = 0;
        setObjectType(ReportObjectInstanceKind.fieldInGrid);
    }

    public int getColumnNumber()
    {
        return columnNumber;
    }

    public int getRowNumber()
    {
        return rowNumber;
    }

    public void setColumnNumber(int columnNumber)
    {
        this.columnNumber = columnNumber;
    }

    public void setRowNumber(int rowNumber)
    {
        this.rowNumber = rowNumber;
    }

    public String toString()
    {
        return super.toString();
    }

    private int rowNumber;
    private int columnNumber;
}
