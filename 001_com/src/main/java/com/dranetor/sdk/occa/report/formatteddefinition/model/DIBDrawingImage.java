/*
 * Holds a DIB image either as a parsed DeviceIndependentBitmap or as raw bytes, depending on the
 * constructor used. The other field stays null. So getBitmapHeight, getBitmapWidth and
 * getPixelData throw NullPointerException on an instance built from bytes.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.DIBitmap.DeviceIndependentBitmap;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.ImageFormat;

public class DIBDrawingImage extends DrawingImage {
	private DeviceIndependentBitmap dib;
	private byte[] dibData;
	
	public DIBDrawingImage(DeviceIndependentBitmap dib) {
		this.dib = dib;
	}
	
	public DIBDrawingImage(byte[] dibData) {
		this.dibData = dibData;
	}

	public byte[] getDIBData() 
	{
		return dibData;
	}
	
	public ImageFormat getFormat()  {
		return ImageFormat.dib;
	}	

	public int getBitmapHeight() {
		return dib.getHeight();
	}
	
	public int getBitmapWidth() {
		return dib.getWidth();
	}	
	
	public int[] getPixelData() {
		return dib.getPixelData();
	}
	
	public DeviceIndependentBitmap getDIB() {
		return dib;
	}
}
