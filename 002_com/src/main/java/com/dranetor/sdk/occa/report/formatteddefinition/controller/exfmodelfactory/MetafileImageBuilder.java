package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.MetafileRenderer.Metafile;
import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.ImageFormat;
import com.dranetor.sdk.occa.report.formatteddefinition.model.EMFDrawingImage;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Image;

/**
 * This class encapsulates an enhanced metafile image.
 */
class MetafileImageBuilder extends ImageBuilderBase
{
    protected Metafile metafile;
    private boolean useMetafile = true;
    private byte[] rawBytes = null;

	/**
	 * Must be called before readImageData, because the flag picks both what is read and how the
	 * image is applied.
	 */
	void setUseMetafile(boolean set)
    {
		useMetafile = set;
    }

    @Override
    ImageFormat getImageFormat() { return ImageFormat.enhancedMetafile; }

    @Override
    void applyDrawingImage(Image inImageSink)
    {
    	EMFDrawingImage metafileInfo = null;
    	// When useMetafile is false the raw bytes are wrapped instead. The sink always receives a
    	// drawing image.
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
    boolean readImageData(TSLVReader inTSLVReader) {
        boolean[] isError = new boolean[1];
        isError[0] = false;
        try {
            if (useMetafile) {
                // canBeRendered follows the parsed metafile, and a null metafile marks the image
                // as not renderable.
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
            if(metafile != null){
                setCanBeRendered(metafile.canBeRendered());
            }else{
                setCanBeRendered(false);
            }
        } catch (Exception e) {
            return false;
        }
        return isError[0];
    }
}
