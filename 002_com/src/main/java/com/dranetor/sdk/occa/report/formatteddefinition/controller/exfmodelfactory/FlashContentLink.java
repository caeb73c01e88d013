/*
 * Wraps every byte left in the stream as an SWF drawing image and sets it on an Image model; the
 * format it reports is always swf.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.ImageFormat;
import com.dranetor.sdk.occa.report.formatteddefinition.model.DrawingImage;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Image;
import com.dranetor.sdk.occa.report.formatteddefinition.model.SWFDrawingImage;

public class FlashContentLink extends ImageReader {
    private SWFDrawingImage swfDrawingImage;

    @Override
    boolean readData(TSLVReader stream) {
        boolean[] errorOccurred = new boolean[]{false};

        try {
            // The one-element array lets the reader report a read failure alongside the bytes it
            // returns.
            this.swfDrawingImage = new SWFDrawingImage(stream.readRemainingBytes(errorOccurred));
        } catch (Exception e) {
            return false;
        }

        return errorOccurred[0];
    }

    @Override
    void applyTo(Image image) {
        // Sets null when readData has not stored an image yet.
        image.setDrawingImage(this.swfDrawingImage);
    }

    public DrawingImage getDrawingImage() {
        return this.swfDrawingImage;
    }

    @Override
    ImageFormat getFormat() {
        return ImageFormat.swf;
    }
}
