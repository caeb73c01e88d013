/*
 * Renders drill-down graph images. getMapName builds a javascript: link that publishes a
 * drilldownGraph event carrying the postback control id, image name, data context, bookmark object
 * name and a scale value. writeImage wraps the markup written by ImageRenderer in positioning tags
 * chosen from the device's browser type.
 */
package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.formatteddefinition.model.Image;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportPartBookmark;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;
import java.text.MessageFormat;

// Referenced classes of package com.torvevia.report.htmlrender:
//            ImageRenderer, ReportContentRenderer, CrystalHtmlTextWriter

class GraphDrilldownRenderer extends ImageRenderer
{

    GraphDrilldownRenderer()
    {
    }

    /**
     * Doubled single quotes in a MessageFormat pattern print as one literal quote, so each
     * argument ends up inside a quoted JavaScript string. A missing bookmark or a null object name
     * becomes "".
     */
    String getMapName(Image image, ReportContentRenderer reportcontentrenderer, String s)
    {
        ReportPartBookmark reportpartbookmark = image.getReportPartBookmark();
        String s1 = "";
        if(reportpartbookmark != null)
        {
            s1 = reportpartbookmark.getObjectName();
            if(s1 == null)
                s1 = "";
        }
        // Twips per pixel, rounded by adding 0.5 before truncation: if 10000 twips convert to 667
        // pixels, 10000/667 is about 14.99 and the result is 15.
        int i = (int)(10000D / CrystalHtmlTextWriter.twipsToPixels(10000, reportcontentrenderer.getScreenResolution()) + 0.5D);
        String s2 = MessageFormat.format("javascript:bobj.event.publish(''{8}'',''{0}'',event,''{1}'',''{2}'',''{3}'',''{4}'',''{5}'',''{6}'',''{7}'')", new Object[] {
            reportcontentrenderer.getPostBackControlID(), image.getName(), image.getDataContext(), "0", "0", "", s1, Integer.toString(i), "drilldownGraph"
        });
        return s2;
    }

    protected void writeImage(Image image, ReportContentRenderer reportcontentrenderer, CrystalHtmlTextWriter crystalhtmltextwriter, String s)
        throws IOException, ReportSDKExceptionBase
    {
        // The type stays 0 when the renderer or its device is null, and 0 selects the layer
        // wrapper. Types 6, 7, 8, 11 and 12 get a relatively positioned div, and any other type
        // gets no wrapper. The closing tags after super.writeImage mirror the opening ones in
        // reverse order.
        int i = 0;
        if(reportcontentrenderer != null && reportcontentrenderer.getDevice() != null)
            i = reportcontentrenderer.getDevice().getBrowserType();
        boolean flag = i == 6 || i == 7 || i == 11 || i == 8 || i == 12;
        if(flag)
            crystalhtmltextwriter.write("<div style='position:relative'>");
        else
        if(i == 0)
        {
            crystalhtmltextwriter.write("<ilayer>");
            crystalhtmltextwriter.write("<table><tr><td>");
            crystalhtmltextwriter.write("<layer>");
        }
        super.writeImage(image, reportcontentrenderer, crystalhtmltextwriter, s);
        if(flag)
            crystalhtmltextwriter.write("</div>");
        else
        if(i == 0)
        {
            crystalhtmltextwriter.write("</layer>");
            crystalhtmltextwriter.write("</td></tr></table>");
            crystalhtmltextwriter.write("</ilayer>");
        }
    }

    private static final String DRILLDOWN_SCRIPT_FORMAT = "javascript:bobj.event.publish(''{8}'',''{0}'',event,''{1}'',''{2}'',''{3}'',''{4}'',''{5}'',''{6}'',''{7}'')";
}
