/*
 * Report object that holds an optional drawing image and reports that image's format. The
 * constructor sets the object kind to ole.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.formatteddefinition.lib.ImageFormat;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.ReportObjectInstanceKind;

public class Image extends ReportObject
{
	private DrawingImage drawingImage = null;

	public Image()
	{
		this.setObjectType(ReportObjectInstanceKind.ole);
	}

	public DrawingImage getDrawingImage()
	{
		return drawingImage;
	}

	public ImageFormat getFormat()
	{
		// With no image set, the format comes back as unknown rather than null.
		if (drawingImage != null)
		{
			return drawingImage.getFormat();
		}
		else
		{
			return ImageFormat.unknown;
		}
	}

	public void setDrawingImage(DrawingImage drawingImage_)
	{
		drawingImage = drawingImage_;
	}

	public String toString()
	{
		return super.toString();
	}

}
