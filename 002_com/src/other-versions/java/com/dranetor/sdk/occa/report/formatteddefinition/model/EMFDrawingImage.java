/*
 * Drawing image for an enhanced metafile, held either as a parsed Metafile or as raw bytes. The
 * constructor used sets one of them and leaves the other null, and the format is always
 * enhancedMetafile.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.MetafileRenderer.Metafile;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.ImageFormat;

public class EMFDrawingImage extends DrawingImage
{

    public EMFDrawingImage(Metafile metafile)
    {
        this.metafile = metafile;
    }

    public EMFDrawingImage(byte emfData[])
    {
        this.emfData = emfData;
    }

    public byte[] getEMFData()
    {
        return emfData;
    }

    public ImageFormat getFormat()
    {
        return ImageFormat.enhancedMetafile;
    }

    public Metafile getMetafile()
    {
        return metafile;
    }

    /**
     * Protected, so subclasses can reach the parsed metafile directly.
     */
    protected Metafile metafile;
    private byte emfData[];
}
