package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.formatteddefinition.model.Image;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

/** 
 * Renders an image report object as an html img tag.
 * 
 */
class ImageRenderer extends BaseObjectRenderer
{
    /**
     * Creates an html image
     * 
     * @param p_obj the DMD object
     * @param p_info the ReportContentRenderer
     * @param p_writer the CrystalHtmlTextWriter
     * @param fileName the filename of the image
     * @exception java.io.IOException
     * @exception ReportSDKExceptionBase
     */
    protected void writeImage( Image p_obj, ReportContentRenderer p_info, CrystalHtmlTextWriter p_writer, String fileName ) throws java.io.IOException, ReportSDKExceptionBase
    {
        // Decided once so that the anchor is opened and closed under the same condition.
        boolean bHyperlink = hasLinkOrBookmark( p_obj, p_info.getEnableReportObjectLinks() );

        if ( hasListenerKey( beforeDetailTagKey ) )
            fireBeforeRenderDetailTag( new RenderEventWithFlag( this, p_writer, false ) );

        // if hyperlink is required, enclose the image in an anchor
        if ( bHyperlink )
        {
            p_writer.setAttributeKey( HtmlAttribute.HREF, getHyperLinkOrBookmark( p_info, p_obj ) );
            p_writer.writeObject( HtmlElementType.ANCHOR );
        }

        // Write out the image tag.
        p_writer.write( "<img src=\"" );
        p_writer.write( fileName );
        p_writer.write( "\" alt=\"" );
        // The alt text carries the current image count.
        p_writer.write( "IMAGE_" + getImageCount() );
        p_writer.write( "\" " );
        p_writer.write( "/>" );

        if ( bHyperlink )
            p_writer.endElement();

        if ( hasListenerKey( afterDetailTagKey ) )
            fireAfterRenderDetailTag( new RenderEventWithFlag( this, p_writer, false ) );
    }
}
