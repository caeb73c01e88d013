/*
 * Reads an enhanced metafile image from a record and hands it to an Image model object. With
 * useMetafile set (the default), the data is parsed into a Metafile and canBeRendered follows the
 * metafile's own answer, or false when parsing returned null. Otherwise the remaining record bytes
 * are kept raw and counted as renderable. applyTo wraps whichever form was read in an
 * EMFDrawingImage.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.MetafileRenderer.Metafile;
import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.ImageFormat;
import com.dranetor.sdk.occa.report.formatteddefinition.model.EMFDrawingImage;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Image;

/**
 * This class encapsulates an enhanced metafile image.
 */
class MetafileImageBuilder extends ImageReader
{
    protected Metafile metafile;
    /**
     * Must be set before readData, because it picks both the read path and, in applyTo, whether
     * metafile or rawBytes is wrapped.
     */
    private boolean useMetafile = true;
    private byte[] rawBytes = null;
    private boolean canBeRendered = false;

	void setUseMetafile(boolean set)
    {
		useMetafile = set;
    }

    void setCanBeRendered(boolean canBeRendered)
    {
        this.canBeRendered = canBeRendered;
    }

    /**
     * False when the metafile could not be parsed or cannot be rendered; the caller then uses the
     * alternate image.
     */
    boolean isUsable()
    {
        return canBeRendered;
    }

    @Override
    ImageFormat getFormat() { return ImageFormat.enhancedMetafile; }

    @Override
    void applyTo(Image inImageSink)
    {
    	EMFDrawingImage metafileInfo = null;
    	if (useMetafile)
    	{
    		metafileInfo = new EMFDrawingImage(metafile);
    	}
    	else {
    		metafileInfo = new EMFDrawingImage(rawBytes);
    	}
    	inImageSink.setDrawingImage(metafileInfo);
    }
    @Override
    boolean readData(TSLVReader inTSLVReader) {
        boolean[] isError = new boolean[1];
        isError[0] = false;
        try {
            if (useMetafile) {
                metafile = inTSLVReader.readMetafile(isError);
                if(metafile != null){
                    setCanBeRendered(metafile.canBeRendered());
                }else{
                    setCanBeRendered(false);
                }
            } else {
                rawBytes = inTSLVReader.readRemainingBytes(isError);
                setCanBeRendered(true);
            }
            if(useMetafile && metafile != null){
                setCanBeRendered(metafile.canBeRendered());
            }else if(useMetafile){
                setCanBeRendered(false);
            }
        } catch (Exception e) {
            return false;
        }
        return isError[0];
    }
}
