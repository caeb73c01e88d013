/*
 * Reads a device-independent bitmap record and hands it to an Image model object as a
 * DIBDrawingImage. The useDib switch must be set before readData, because it decides whether the
 * data is parsed into a DeviceIndependentBitmap or kept as the record's remaining raw bytes.
 * applyTo then prefers the parsed bitmap and falls back to the raw bytes.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.DIBitmap.DeviceIndependentBitmap;
import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.ImageFormat;
import com.dranetor.sdk.occa.report.formatteddefinition.model.DIBDrawingImage;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Image;

class DibImageBuilder extends ImageReader
{
    private DeviceIndependentBitmap dibImage = null;
    private boolean useDib = true;
    private byte[] rawBytes = null;

	void setUseDib(boolean set)
    {
		useDib = set;
	}
    @Override
    ImageFormat getFormat() { return ImageFormat.dib; }

    /**
     * Sets the image for the ReportObject.
     *
     * @param inImageSink &nbsp;
     */
    @Override
    void applyTo(Image inImageSink)
    {
        DIBDrawingImage drawingImage = null;
        // The parsed bitmap wins only while useDib is still set. When neither form was read, the
        // sink's drawing image is left as it was.
        if (useDib && dibImage != null)
        {
            drawingImage = new DIBDrawingImage(dibImage);
        }
        else if (rawBytes != null)
        {
            drawingImage = new DIBDrawingImage(rawBytes);
        }

        if (drawingImage != null)
            inImageSink.setDrawingImage(drawingImage);
    }

    @Override
    boolean readData(TSLVReader tslvReader) {
        boolean[] error = new boolean[1];
        error[0] = false;
        try {
            if(useDib){
                // Only one of dibImage or rawBytes is filled per read, chosen by useDib at this
                // moment.
                dibImage = tslvReader.readDIB(error);
            }else{
                rawBytes = tslvReader.readRemainingBytes(error);
            }
        } catch (Exception e) {
            return false;
        }
        return error[0];
    }
    @Override
    void dump()
    {
        super.dump();

        // Extra debug stats for the dib
        if (dibImage != null)
        {
            System.out.println("EPFImage.colorModel: " + dibImage.getColourModel());
            System.out.println("EPFImage.biWidth : " + dibImage.getWidth());
            System.out.println("EPFImage.biHeight : " + dibImage.getHeight());
        }
    }
}
