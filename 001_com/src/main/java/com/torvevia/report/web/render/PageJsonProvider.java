package com.torvevia.report.web.render;

import com.torvevia.report.web.json.JSONObject;
import com.torvevia.report.web.request.ReportItem;
import com.torvevia.report.web.viewstate.ReportViewerState;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

/**
 * Renders one item of the viewer as the JSON the client builds its widget from.
 */
public interface PageJsonProvider
{
    /**
     * The item's widget for the viewer page; HTML that must sit outside the widget goes to the
     * target. Returns null when the item or state does not fit this renderer.
     */
    public JSONObject buildComponentJSON(HtmlDocumentTarget target, ReportItem reportItem, ReportViewerState state)
            throws ReportSDKExceptionBase, IOException;

    /**
     * The item's content alone, for an update of a page already shown.
     */
    public JSONObject buildContentJSON(ReportItem reportItem, ReportViewerState state)
            throws ReportSDKExceptionBase, IOException;
}
