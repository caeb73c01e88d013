/*
 * Drawing image backed by a device-independent bitmap, held either already decoded or as raw
 * bytes. Whichever constructor is used, the other field stays null, and the format is always dib.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.DIBitmap.DeviceIndependentBitmap;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.ImageFormat;

public class DIBDrawingImage extends DrawingImage
{

    public DIBDrawingImage(DeviceIndependentBitmap dib)
    {
        this.dib = dib;
    }

    public DIBDrawingImage(byte dibData[])
    {
        this.dibData = dibData;
    }

    /**
     * Height, width and pixel data all read the decoded bitmap, so they need the bitmap
     * constructor. When the object is built from a byte array, dib is null and these calls throw
     * NullPointerException.
     */
    public int getBitmapHeight()
    {
        return dib.getHeight();
    }

    public int getBitmapWidth()
    {
        return dib.getWidth();
    }

    public DeviceIndependentBitmap getDIB()
    {
        return dib;
    }

    public byte[] getDIBData()
    {
        return dibData;
    }

    public ImageFormat getFormat()
    {
        return ImageFormat.dib;
    }

    public int[] getPixelData()
    {
        return dib.getPixelData();
    }

    private byte dibData[];
    private DeviceIndependentBitmap dib;
}
