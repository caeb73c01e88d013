/*
 * Holds the PNG bytes of a drawing image and always reports its format as PNG; getPNGData returns
 * the same array reference the constructor received.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.formatteddefinition.lib.ImageFormat;

/**
 * PNGDrawingImage is a module that models an PNG GraphicImage.
 * 
 */

public class PNGDrawingImage extends DrawingImage
{
    private byte[] pngData;

    public PNGDrawingImage(byte[] bytedata)
    {
        pngData = bytedata;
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
