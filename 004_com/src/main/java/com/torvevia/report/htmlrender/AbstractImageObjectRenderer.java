package com.torvevia.report.htmlrender;

import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.CrColor;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Adornment;
import com.dranetor.sdk.occa.report.formatteddefinition.model.DrawingImage;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Image;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

/**
 * Abstract class that does common rendering functions of derived Image classes
 */
abstract class AbstractImageObjectRenderer extends ReportObjectRenderer
{
    /**
     * constructor
     */
    AbstractImageObjectRenderer()
    {
    }

    /**
     * Calls ImageRenderer first to create the image file and then lets the derived class render
     * the content for that image.
     * 
     * @param reportObject
     *            Represents the Image Object
     * @param topRenderer
     *            Top level Report Content Renderer that calls into ImageObjectRenderer
     * @param writer
     *            Html Text Writer used to render the HTML output
     */
    protected void renderContent(ReportObject reportObject, ReportContentRenderer topRenderer, CrystalHtmlTextWriter writer) throws IOException, ReportSDKExceptionBase
    {
        // Only Image objects carry a DrawingImage; anything else is rejected before the cast, with
        // the localized message tagged by its error code.
        if (!(reportObject instanceof Image))
            throw new IllegalArgumentException(CrystalReportViewerResourceManager.getString("Error_InvalidReportObject", topRenderer.getProductLocale())
                + " ---- [" + "CRWEB00000075" + "]");

        Image imageObject = (Image) reportObject;

        // Width and height go through overridable getters so subclasses can size the image
        // differently from the object's own twip bounds.
        DrawingImage drawingImage = imageObject.getDrawingImage();
        int twipWidth = getImageWidth(imageObject);
        int twipHeight = getImageHeight(imageObject);

        // Use the adornment's background color, white by default
        CrColor backgroundColor = CrColor.WHITE;
        // With no adornment the background stays white; with one, its back color is used as is,
        // even if it has no color.
        if (imageObject.getAdornment() != null)
            backgroundColor = imageObject.getAdornment().getBackColor();

        // The image file must exist before the subclass writes markup for it, so the name and
        // index handed down below come from this render.
        ImageRenderer imageRenderer = new ImageRenderer(drawingImage, twipWidth, twipHeight, backgroundColor, false);
        String imageName = imageRenderer.renderImage(topRenderer);

        // Dispatches to the subclass overload; the index is read from the renderer after
        // renderImage has run.
        renderContent(imageObject, topRenderer, writer, imageName, imageRenderer.getImageIndex());
    }

    /**
     * Derived classes need to implement this method uniquely
     * 
     * @param imageObject
     *            Image object
     * @param topRenderer
     *            Top Level Content Render that comes back from ContentRenderFactory
     * @param writer
     *            Html Text Writer used for HTML rendering
     * @param imageName
     *            Image name that the intrinsic object is going to display
     * @param resolutionIndex
     *            the image resolution index
     * @exception IOException,
     *                 ReportSDKExceptionBase
     */
    abstract void renderContent(Image imageObject, ReportContentRenderer topRenderer, CrystalHtmlTextWriter writer, String imageName, int resolutionIndex)
        throws IOException, ReportSDKExceptionBase;

    /**
     * Default is the object's own width in twips; subclasses may override.
     */
    protected int getImageWidth(ReportObject imageObject)
    {
        return imageObject.getWidth();
    }

    protected int getImageHeight(ReportObject imageObject)
    {
        return imageObject.getHeight();
    }

    /**
     * Default never asks for a transparent background; subclasses may override.
     */
    protected boolean isTransparentBgNeeded(Adornment adornment, ReportContentRenderer topRender)
    {
        return false;
    }
}
