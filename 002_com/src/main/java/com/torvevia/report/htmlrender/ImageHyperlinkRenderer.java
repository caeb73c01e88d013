/*
 * Builds the javascript: URL that an image's drilldown uses. It gathers the group path, the image
 * position, the page number, the report part object name and a twip resolution, escapes the text
 * values, and fills them into a publish-call template. The renderer argument must be a
 * ReportPageRenderer, because it is cast without a check. When the renderer has no page info, an
 * empty string is returned.
 */
package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.formatteddefinition.model.GroupInfo;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Image;
import com.dranetor.sdk.occa.report.formatteddefinition.model.PageInfo;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportPartBookmark;

import java.text.MessageFormat;

/**
 * Renders the drilldown script link for an image object.
 */
class ImageHyperlinkRenderer extends BaseObjectRenderer
{    
    /**
     * In MessageFormat a doubled single quote yields one literal quote, so each argument lands
     * inside single quotes in the script; {8} is the event name, filled with "drilldownGraph".
     */
    private static final String PUBLISH_SCRIPT_TEMPLATE =
        "javascript:bobj.event.publish(''{8}'',''{0}'',event,''{1}'',''{2}'',''{3}'',''{4}'',''{5}'',''{6}'',''{7}'')";

    @Override
    String getDrilldownLink(Image imageObject, ReportContentRenderer renderer, String endString)
    {
        // Stays empty when there is no page info, so callers get "" rather than null.
        String result = new String();

        PageInfo pageInfo = ((ReportPageRenderer)renderer).getPageInfo();
        if(pageInfo != null)
        {
            // Prefer the page's group path over the image's data context
            String groupPath;
            GroupInfo groupInfo = pageInfo.getGroupInfo();
            if ((groupInfo != null) && (groupInfo.getGroupPath() != null))
            {
               // The group path is reformatted by formatRange from the base class before it goes
               // into the script.
               groupPath = this.formatRange(groupInfo.getGroupPath());
            }
            else
            {
               groupPath = imageObject.getDataContext();
            }

            String x,y;
            if(!((ReportPageRenderer)renderer).isForReportPart())
            {
                // Offset the image position by the current column and row index
                x = Integer.toString(imageObject.getX() + this.getSectionLeft());
                y = Integer.toString(imageObject.getY() + this.getSectionTop());
            }
            else
            {
                // report parts send 0 for the position
                x = Integer.toString(0);
                y = Integer.toString(0);
            }
            int HTML_TWIP_RESOLUTION = 10000;
            ReportPartBookmark reportPart = imageObject.getReportPartBookmark();
            String partObjectName = "";
            if(reportPart != null)
            {
                partObjectName = reportPart.getObjectName();
                if(partObjectName == null)
                {
                    partObjectName = "";
                }
            }
            // Twips per pixel at the screen resolution, rounded to the nearest integer by adding
            // 0.5 before truncation; e.g. if twipsToPixels gave 667 pixels for 10000 twips,
            // 10000/667 is about 14.99, plus 0.5 gives 15.
            int nTwipResolution = (int)((double)HTML_TWIP_RESOLUTION/CrystalHtmlTextWriter.twipsToPixels(HTML_TWIP_RESOLUTION, renderer.getScreenResolution()) + 0.5);
            result = MessageFormat.format(PUBLISH_SCRIPT_TEMPLATE,
                escapeScriptString(renderer.getPostBackControlID()),
                escapeScriptString(imageObject.getName()),
                escapeScriptString(groupPath),
                x,
                y,
                Integer.toString(((ReportPageRenderer)renderer).getPageNumber()),
                escapeScriptString(partObjectName),
                Integer.toString(nTwipResolution),
                "drilldownGraph");
        }
        
        return result;
    }

    private static String escapeScriptString(String value)
    {
        if(value == null)
        {
            return value;
        }
        StringBuffer escaped = new StringBuffer(value.length());
        for(int i = 0; i < value.length(); ++i)
        {
            char c = value.charAt(i);
            if(c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '%' || c == '<' || c == '>'
                || c == '&' || c == '/' || c == 0x7f || c == '\u2028' || c == '\u2029')
            {
                escaped.append(String.format("\\u%04x", new Object[] { Integer.valueOf(c) }));
            }
            else
            {
                escaped.append(c);
            }
        }
        return escaped.toString();
    }
}
