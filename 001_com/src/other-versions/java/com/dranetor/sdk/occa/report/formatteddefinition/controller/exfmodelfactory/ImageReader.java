/*
 * Reads the image data of an image record and attaches it to an Image model. setUseDib must be
 * called before readImageData, because it chooses between decoding a device-independent bitmap and
 * keeping the rest of the record as raw bytes.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.DIBitmap.DeviceIndependentBitmap;
import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.ImageFormat;
import com.dranetor.sdk.occa.report.formatteddefinition.model.DIBDrawingImage;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Image;

class ImageReader extends ImageReaderBase {
	private DeviceIndependentBitmap dibImage = null;

	private boolean useDib = true;

	private byte[] rawBytes = null;

	void setUseDib(boolean bool) {
		useDib = bool;
	}

	/**
	 * Reports DIB format whichever mode was used to read.
	 */
	ImageFormat getImageFormat() {
		return ImageFormat.dib;
	}

	void applyDrawingImage(Image image) {
		DIBDrawingImage dibdrawingimage = null;
		// A decoded bitmap wins when DIB mode is on; otherwise raw bytes are used, and with
		// neither the image is left unchanged.
		if (useDib && dibImage != null)
			dibdrawingimage = new DIBDrawingImage(dibImage);
		else if (rawBytes != null)
			dibdrawingimage = new DIBDrawingImage(rawBytes);
		if (dibdrawingimage != null)
			image.setDrawingImage(dibdrawingimage);
	}

	boolean readImageData(TSLVReader tslvreader) {
		boolean[] bool = new boolean[1];
		bool[0] = false;
		try {
			if (useDib)
				dibImage = tslvreader.readDIB(bool);
			else
				rawBytes = tslvreader.readRemainingBytes(bool);
		} catch (Exception exception) {
			return false;
		}
		return bool[0];
	}

	void printDebugInfo() {
		super.printDebugInfo();
		if (dibImage != null) {
			System.out.println("EPFImage.colorModel: " + dibImage.getColourModel());
			System.out.println("EPFImage.biWidth : " + dibImage.getWidth());
			System.out.println("EPFImage.biHeight : " + dibImage.getHeight());
		}
	}
}
