package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.formatteddefinition.lib.ImageFormat;

/**
 * SWFDrawingImage is a class that models an Swf GraphicImage.
 * 
 */

public class SWFDrawingImage extends DrawingImage
{
    /**
     * Final, so the array reference is fixed at construction, though its contents can still be
     * changed through the shared reference.
     */
    private final byte[] swfData;

    public SWFDrawingImage(byte[] bytedata)
    {
        swfData = bytedata;
    }
    
    /**
     * Returns the stored array itself, not a copy.
     */
    public byte[] getSWFData()
    {
        return swfData;
    }

    /**
     * Returns the format of this drawing image.
     * 
     * @return ImageFormat ImageFormat of this drawing image.
     */
    public ImageFormat getFormat()
    {
        return ImageFormat.swf;
    }
}
