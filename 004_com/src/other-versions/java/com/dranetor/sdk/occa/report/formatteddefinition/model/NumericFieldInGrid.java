/*
 * Numeric field placed in a grid cell, adding row and column numbers that both start at 0. Its
 * constructor runs after the parent's and replaces the numeric field kind with the in-grid kind.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.formatteddefinition.lib.ReportObjectInstanceKind;

public class NumericFieldInGrid extends NumericField implements ObjectInGrid
{
	private int rowNumber = 0;

	private int columnNumber = 0;

	public NumericFieldInGrid()
	{
		this.setObjectType(ReportObjectInstanceKind.numberFieldInGrid);
	}

	public int getColumnNumber()
	{
		return columnNumber;
	}

	public int getRowNumber()
	{
		return rowNumber;
	}

	public void setColumnNumber(int newColumnNumber)
	{
		columnNumber = newColumnNumber;
	}

	public void setRowNumber(int newRowNumber)
	{
		rowNumber = newRowNumber;
	}

	public String toString()
	{
		return super.toString();
	}

}
