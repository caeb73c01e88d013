/*
 * A grid area for one row, adding a short row number that starts at 0 and a grand-total flag;
 * toString is the parent's.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

public class GridRow extends GridArea {
    private short  rowNumber  = 0;
    private boolean      grandTotal     = false;
    public short getRowNumber() { return rowNumber; }
    public boolean isGrandTotal() { return grandTotal; }
    public void setGrandTotal( boolean grandTotal ) { this.grandTotal = grandTotal; }
    public void setRowNumber( short rowNumber ) { this.rowNumber = rowNumber; }
    
    public String toString() { return super.toString(); }
}
