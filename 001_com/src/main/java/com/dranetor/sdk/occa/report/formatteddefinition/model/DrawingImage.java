package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.formatteddefinition.lib.ImageFormat;

/**
 * The picture data of an image object; each subclass holds one image format.
 */
public abstract class DrawingImage
{
    /**
     * Every subclass must report the format of the picture data it holds.
     */
    public abstract ImageFormat getFormat();
}
