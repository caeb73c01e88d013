/*
 * Builds the javascript: URL that publishes a drilldownGraph event for a chart image. Values from
 * the page renderer and the image fill a MessageFormat pattern, whose doubled single quotes come
 * out as literal quotes around each argument. Without page info the result is an empty string.
 */
package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.formatteddefinition.model.GroupInfo;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Image;
import com.dranetor.sdk.occa.report.formatteddefinition.model.PageInfo;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportPartBookmark;

import java.text.MessageFormat;

class GraphDrilldownLinkBuilder extends BaseObjectRenderer {


    private static final String DRILLDOWN_EVENT_FORMAT = "javascript:bobj.event.publish(\''{8}\'',\''{0}\'',event,\''{1}\'',\''{2}\'',\''{3}\'',\''{4}\'',\''{5}\'',\''{6}\'',\''{7}\'')";
	//Format: controlID, image name, GroupName, x, y, page No, report part object name, layout resolution, event name
		
	String getDrilldownLink(Image image, ReportContentRenderer originalRenderer, String commandStr) {
        // The renderer must be a ReportPageRenderer; any other type fails this cast with
        // ClassCastException.
        ReportPageRenderer renderer = (ReportPageRenderer)originalRenderer;
    
        String url = "";
        PageInfo pageInfo = renderer.getPageInfo();
        if (pageInfo != null) {
            String groupName = null;
            // Without a group path, the image's data context is sent as the group; otherwise
            // formatRange of the path is.
            GroupInfo gpInfo = pageInfo.getGroupInfo();
            //group drilldown
            if (gpInfo == null || gpInfo.getGroupPath() == null)
            	groupName = image.getDataContext();
            else
            	groupName = formatRange(gpInfo.getGroupPath());
            
            String x="0", y="0";
            // Report parts send 0,0; full pages send the image position shifted by this renderer's
            // offsets.
            if (!renderer.isForReportPart()) {
	            x = Integer.toString(image.getX() + getOffsetX());
	            y = Integer.toString(image.getY() + getOffsetY());
            }
            
            String scriptObjectID = "";
            ReportPartBookmark bm = image.getReportPartBookmark();
            if (bm != null) {
                scriptObjectID = bm.getObjectName();
                if (scriptObjectID == null)
                    scriptObjectID = "";
            }
            // Rounded twips per pixel: if twipsToPixels(10000, resolution) returned 666.67, this
            // is (int)(15.0 + 0.5) = 15.
            int layoutResolution = (int)(10000.0 / CrystalHtmlTextWriter.twipsToPixels(10000, renderer.getScreenResolution()) + 0.5);
            String drillPageNo = Integer.toString((renderer.getPageNumber()));
            return MessageFormat.format(DRILLDOWN_EVENT_FORMAT, renderer.getPostBackControlID(), image.getName(), groupName, x, y, drillPageNo, scriptObjectID, Integer.toString(layoutResolution), "drilldownGraph");
        }
        return new String();
    }
}
