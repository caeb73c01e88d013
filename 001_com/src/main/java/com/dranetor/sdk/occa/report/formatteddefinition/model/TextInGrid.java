package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.formatteddefinition.lib.ReportObjectInstanceKind;

/**
 * TextInGrid is a class that models a Text Object placed in a grid cell.
 * 
 */
public class TextInGrid extends Text
{

    ///////////////////////////////////////////////////////////////////////
    // Private Members
    ///////////////////////////////////////////////////////////////////////
    /**
     * The row number this text is in
     */
    private int rowNumber = 0;

    /**
     * The column number this text is in 
     */
    private int columnNumber = 0;

    /**
     * Create a new TextInGrid.
     */
    public TextInGrid()
    {
        super();

        // Replaces the text kind set by Text(); subclasses set their own kind after this.
        this.setObjectType(ReportObjectInstanceKind.textInGrid);
    }

    /**
     * Returns the column number
     */
    public int getColumnNumber()
    {
        // Row and column start at 0 and are stored without range checks.
        return columnNumber;
    }

    /**
     * Returns the row number
     */
    public int getRowNumber()
    {
        return rowNumber;
    }

    /**
     * Sets the column number
     */
    public void setColumnNumber(int newColumnNumber)
    {
        columnNumber = newColumnNumber;
    }

    /**
     * Sets the row number
     */
    public void setRowNumber(int newRowNumber)
    {
        rowNumber = newRowNumber;
    }

	/**
	 * The TextInGrid String representation.
	 */
	public String toString()
	{
		// Adds no row or column to the output; it is the same text as Text.toString.
		return super.toString();
	}
}
