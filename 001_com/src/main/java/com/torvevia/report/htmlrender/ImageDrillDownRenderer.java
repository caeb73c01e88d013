package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.formatteddefinition.model.Image;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportPartBookmark;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;
import java.text.MessageFormat;

class ImageDrillDownRenderer
    extends BaseObjectRenderer
{
    /**
     * In MessageFormat, doubled single quotes give one literal quote, so every argument is wrapped
     * in single quotes in the script. Argument 8 is the event name and comes first.
     */
    private static final String DRILLDOWN_SCRIPT_FORMAT = "javascript:bobj.event.publish(''{8}'',''{0}'',event,''{1}'',''{2}'',''{3}'',''{4}'',''{5}'',''{6}'',''{7}'')";

    /**
     * Get the drill down script href
     * @param image Image
     * @param cr ReportContentRender
     * @param reportDir String Virtual path to the report directory.
     * @return String
     */
    String getDrilldownLink(Image image, ReportContentRenderer cr, String reportDir)
    {
        ReportPartBookmark bookmark = image.getReportPartBookmark();
        String bookmarkName = "";
        if( bookmark != null )
        {
            bookmarkName = bookmark.getObjectName(); 
            if( bookmarkName == null )
            {
                bookmarkName = "";
            }
        }
        // Twips per pixel, rounded
        int tenThousandTwipsInPixels = (int) (10000.0 / CrystalHtmlTextWriter.twipsToPixels(10000, cr.getScreenResolution()) + 0.5 );
        return MessageFormat.format(DRILLDOWN_SCRIPT_FORMAT,
            new Object[] { cr.getPostBackControlID(), image.getName(), image.getDataContext(), "", "", "", bookmarkName, 
                Integer.toString(tenThousandTwipsInPixels), "drilldownGraph" } );
    }
        
    /**
     * renders a drill down image wrapped with extra html tags if needed to support the target browser
     * @param image Image
     * @param cr ReportContentRenderer
     * @param hw CrystalHTMLTextWriter
     * @param reportDir String Virtual path to the report directory.
     */
    protected void writeImage(Image image, ReportContentRenderer cr, CrystalHtmlTextWriter hw,  String reportDir)
        throws IOException, ReportSDKExceptionBase
    {
        // With no renderer or device, the browser type stays 0 and the layer wrapper is used.
        int browserType = 0;
        if(cr != null && cr.getDevice() != null)
        {
            browserType = cr.getDevice().getBrowserType();
        }
        // browser type codes that need a relatively positioned div
        boolean needsDivTag = (browserType == 6 || 
                               browserType == 7 ||
                               browserType == 11  ||
                               browserType == 8  || 
                               browserType == 12 
                               );

        // Closing tags are written after the image in the reverse order of the opening ones, so
        // the markup stays nested.
        if( needsDivTag )
        {
            hw.write("<div style='position:relative'>");
        }
        else
        {   //NS4 type Browsers
            if( browserType == 0 )
            {
                hw.write("<ilayer>");
                hw.write("<table><tr><td>");
                hw.write("<layer>");
            }
        }
        super.writeImage(image, cr, hw, reportDir);
        if( needsDivTag )
        {
            hw.write("</div>");
        }
        else
        {
            if( browserType == 0 )
            {
                hw.write("</layer>");
                hw.write("</td></tr></table>");
                hw.write("</ilayer>");
            }
        }
    }
}
