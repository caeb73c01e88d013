/*
 * Adds row and column span numbers and an empty-text flag to the rectangle and colour inherited
 * from GridArea; each value is set field by field, and the flag is written through setIsEmptyText.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

/**
 * A label cell of a grid, spanning rows and columns.
 */
public class GridLabel extends GridArea
{
    /**
     * All four numbers start at 0 and are stored as given; nothing here checks that a start number
     * is at most its end number, so a caller that needs ordered spans must ensure it.
     */
    private int startRowNumber = 0;
    private int endRowNumber = 0;
    private int startColumnNumber = 0;
    private int endColumnNumber = 0;
    private boolean emptyText = false;

    public int getStartRowNumber()
    {
        return startRowNumber;
    }

    public int getEndRowNumber()
    {
        return endRowNumber;
    }

    public int getStartColumnNumber()
    {
        return startColumnNumber;
    }

    public int getEndColumnNumber()
    {
        return endColumnNumber;
    }

    public void setStartRowNumber(int startRowNumber)
    {
        this.startRowNumber = startRowNumber;
    }

    public void setEndRowNumber(int endRowNumber)
    {
        this.endRowNumber = endRowNumber;
    }

    public void setStartColumnNumber(int startColumnNumber)
    {
        this.startColumnNumber = startColumnNumber;
    }

    public void setEndColumnNumber(int endColumnNumber)
    {
        this.endColumnNumber = endColumnNumber;
    }

    public void setIsEmptyText(boolean emptyText)
    {
        this.emptyText = emptyText;
    }
}
