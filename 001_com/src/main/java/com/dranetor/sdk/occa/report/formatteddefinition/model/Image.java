/*
 * A formatted image object whose kind is set to ole, holding an optional drawing image. Subclasses
 * such as Flash overwrite that kind in their own constructors.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.formatteddefinition.lib.ImageFormat;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.ReportObjectInstanceKind;

/**
* <p>Holds a formatted image object</p>
*/


public class Image extends ReportObject  {
    
    private DrawingImage     drawingImage = null;
    
    public Image() {
        setObjectType(ReportObjectInstanceKind.ole);
    }
    public DrawingImage getDrawingImage() { return drawingImage;}
    /**
     * Reports unknown while no drawing image is set; otherwise it asks the drawing image for its
     * format.
     */
    public ImageFormat getFormat() {
        return (drawingImage != null) ? drawingImage.getFormat(): ImageFormat.unknown;
    }
        
    public void setDrawingImage( DrawingImage drawingImage ) { 
        this.drawingImage = drawingImage;
    }
    
    public String toString() {
        return super.toString();
    }
        
} //EOC
