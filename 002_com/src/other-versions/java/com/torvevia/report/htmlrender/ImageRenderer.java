package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.formatteddefinition.model.Image;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

/**
 * Class responsible for the Image rendering.
 */
class ImageRenderer extends ImageRendererBase
{
    /**
     * Always returns an empty string and ignores its arguments, so USEMAP is written empty here.
     * The computed map name reaches the output only in a class that overrides this.
     */
    String getMapName(Image image, ReportContentRenderer contentRenderer, String mapName)
    {
        return new String();
    }
    
    /**
     * Write the image tags.
     * @param image The image to write
     * @param contentRenderer Content renderer
     * @param writer HTML writer
     * @throws IOException It writes to output stream which can cause an IOException
     * @throws ReportSDKExceptionBase Implementation can throw a ReportSDKExceptionBase
     */
    @Override
    protected void writeImage(Image image, ReportContentRenderer contentRenderer,
                              CrystalHtmlTextWriter writer, String imageURL)
    throws IOException, ReportSDKExceptionBase
    {
        // a temp buffer to save some work
        StringBuffer oTmpBuf = new StringBuffer();
        // get the map name
        oTmpBuf.append("map").append('_').append(getImageCount());
        // Built as "map_" plus the image count, for example "map_3" when getImageCount() returns
        // 3.
        String sMapName = oTmpBuf.toString();

        // Attributes and the style are written before beginTag so they apply to the IMG tag opened
        // below.
        writer.writeAttribute(HtmlAttribute.SRC, imageURL);
        writer.writeAttribute(HtmlAttribute.BORDER, "0");
        writer.writeAttribute(HtmlAttribute.ISMAP, "true");
        writer.writeAttribute(HtmlAttribute.USEMAP, getMapName(image, contentRenderer, sMapName));
        writer.writeStyle(StyleProperty.CURSOR, "pointer");
        writer.writeNumericAttribute(HtmlAttribute.WIDTH, image.getWidth());
        writer.writeNumericAttribute(HtmlAttribute.HEIGHT, image.getHeight());

        // tooltip
        if(isNonEmpty(image.getToolTip()))
        {
            // The tooltip is written only when non-empty, so no empty title attribute appears.
            writer.writeAttribute(HtmlAttribute.TITLE, image.getToolTip());
        }

        writer.beginTag(HtmlTagConstants.IMG);

        writer.endTag();
    }
}
