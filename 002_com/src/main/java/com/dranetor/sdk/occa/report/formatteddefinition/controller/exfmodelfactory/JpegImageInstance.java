/*
 * Reads the JPEG payload of an image record and attaches it to an Image. readData wraps the
 * remaining bytes of the current record in a JPEGDrawingImage, and applyTo sets that object on the
 * image, so readData must run first.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.ImageFormat;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Image;
import com.dranetor.sdk.occa.report.formatteddefinition.model.JPEGDrawingImage;

public class JpegImageInstance extends ImageReader
{
	private JPEGDrawingImage drawingImage;

	@Override
	ImageFormat getFormat()
	{
		return ImageFormat.jpeg;
	}
	@Override
	void applyTo(Image image)
	{
		image.setDrawingImage(this.drawingImage);
	}
	@Override
	boolean readData(TSLVReader reader)
	{
		boolean[] errorOccurred = new boolean[1];
		errorOccurred[0] = false;
		try
		{
			// Consumes the rest of the record, so the image data is always the record's last
			// field.
			drawingImage = new JPEGDrawingImage(reader.readRemainingBytes(errorOccurred));
		}
		catch (Exception e)
		{
			return false;
		}
		return errorOccurred[0];
  }
}
