/*
 * Adds column and row span counts to a BorderSpec for a table cell; both start at 1 and are set
 * without any range check.
 */
package com.torvevia.report.htmlrender;

class TableCellStyle extends BorderSpec
{
    private int            cols;
    private int            rows;
    
    TableCellStyle()
    {
        cols = rows = 1;
    }

    int getColSpan()
    {
        return cols;
    }

    int getRowSpan()
    {
        return rows;
    }

    void setColSpan(int newCols)
    {
        cols = newCols;
    }

    void setRowSpan(int newRows)
    {
        rows = newRows;
    }
}
