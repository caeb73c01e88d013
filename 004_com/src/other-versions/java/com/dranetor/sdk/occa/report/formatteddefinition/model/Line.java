/*
 * Line drawn in a report, with a color, a style and a width. Color and style start null, and width
 * starts at 1.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.definition.LineStyle;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.CrColor;

public class Line extends ReportObjectBase
{
	private CrColor color = null;

	private int lineWidth = 1;

	private LineStyle lineStyle;

	public Line()
	{
	}

	public CrColor getColor()
	{
		return color;
	}

	public LineStyle getLineStyle()
	{
		return lineStyle;
	}

	public int getLineWidth()
	{
		return lineWidth;
	}

	public void setColor(CrColor newColor)
	{
		color = newColor;
	}

	public void setLineStyle(LineStyle newLineStyle)
	{
		lineStyle = newLineStyle;
	}

	/**
	 * The width is stored as given, with no range check.
	 */
	public void setLineWidth(int newWidth)
	{
		lineWidth = newWidth;
	}

	public String toString()
	{
		return super.toString();
	}

}
