/*
 * Wraps JPEG bytes as a drawing image whose format is always jpeg. The array is kept and returned
 * by reference.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.formatteddefinition.lib.ImageFormat;

public class JPEGDrawingImage extends DrawingImage
{

	private byte[] jpegData;

	public JPEGDrawingImage(byte[] jpegData_)
	{
		jpegData = jpegData_;
	}

	public ImageFormat getFormat()
	{
		return ImageFormat.jpeg;
	}

	public byte[] getJPEGData()
	{
		return jpegData;
	}
}
