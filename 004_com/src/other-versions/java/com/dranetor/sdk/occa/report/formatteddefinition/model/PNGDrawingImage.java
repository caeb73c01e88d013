/*
 * Wraps PNG bytes as a drawing image whose format is always png. The array is kept and returned by
 * reference.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.formatteddefinition.lib.ImageFormat;

public class PNGDrawingImage extends DrawingImage
{
	private byte[] pngData;

	public PNGDrawingImage(byte[] pngData_)
	{
		pngData = pngData_;
	}

	public ImageFormat getFormat()
	{
		return ImageFormat.png;
	}

	public byte[] getPNGData()
	{
		return pngData;
	}
}
