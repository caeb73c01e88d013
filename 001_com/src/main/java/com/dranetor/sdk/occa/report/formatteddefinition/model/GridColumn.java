/*
 * A grid area for one column, adding a short column number that starts at 0 and a grand-total
 * flag; toString is the parent's.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

public class GridColumn extends GridArea {
    private short  columnNumber  = 0;
    private boolean      grandTotal     = false;
    public short getColumnNumber() { return columnNumber; }
    public boolean isGrandTotal() { return grandTotal; }
    public void setColumnNumber( short columnNumber ) { this.columnNumber = columnNumber; }
    public void setGrandTotal( boolean grandTotal ) { this.grandTotal = grandTotal; }

    public String toString() { return super.toString(); }
}
