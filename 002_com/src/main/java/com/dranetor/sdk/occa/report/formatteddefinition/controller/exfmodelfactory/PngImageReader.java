/*
 * Reads PNG image data as all remaining bytes of the record and wraps them in a PNGDrawingImage,
 * which applyTo then sets on the target Image.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.ImageFormat;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Image;
import com.dranetor.sdk.occa.report.formatteddefinition.model.PNGDrawingImage;

public class PngImageReader extends ImageReader
{
	@Override
	ImageFormat getFormat()
	{
		return ImageFormat.png;
	}

	@Override
	void applyTo(Image image)
	{
		image.setDrawingImage(drawingImage);
	}

	@Override
	boolean readData(TSLVReader tslvReader)
	{
		boolean[] bhasException = new boolean[1];
		bhasException[0] = false;
		try
		{
			// Takes every byte left in the current record, so this must be the last read for that
			// record.
			byte[] data = tslvReader.readRemainingBytes(bhasException);
			drawingImage = new PNGDrawingImage(data);
		}
		catch (Exception e)
		{
			return false;
		}
		return bhasException[0];
	}

	/**
	 * Stays null until readData has built it.
	 */
	private PNGDrawingImage drawingImage;
}
