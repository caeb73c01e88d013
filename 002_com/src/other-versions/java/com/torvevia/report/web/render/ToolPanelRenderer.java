/*
 * Builds the client object for the tool panel: its width, its initial view type and up to two
 * child panels. render and renderDefault share createToolPanel. The full path passes the
 * HtmlInserter to the children's renderPage, while the compact default path calls their
 * renderPageAlt without an inserter.
 */
package com.torvevia.report.web.render;

import com.torvevia.report.web.command.ClientObjectBuilder;
import com.torvevia.report.web.command.GroupTreeState;
import com.torvevia.report.web.command.HyperlinkRenderer;
import com.torvevia.report.web.command.ToolPanelState;
import com.torvevia.report.web.command.ViewerState;
import com.torvevia.report.web.json.JSONObject;
import com.dranetor.report.web.viewer.CrToolPanelViewTypeEnum;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

public class ToolPanelRenderer implements RenderComponent
{
    private static final String initialViewTypeKey = "initialViewType";
    private static final String widthKey = "width";
    private static final String toolPanelType = "bobj.crv.newToolPanel";

    @Override
    public JSONObject render(HtmlInserter htmlInserter,
            ViewerState state, com.torvevia.report.web.viewstate.ViewerState viewerState)
            throws ReportSDKExceptionBase, IOException
    {
        // The full path requires a ToolPanelState, a viewer state and an inserter, and returns
        // null otherwise.
        if (!(state instanceof ToolPanelState) || viewerState == null || htmlInserter == null)
            return null;

        return createToolPanel(htmlInserter, state, viewerState, false).build();
    }


    @Override
    public JSONObject renderDefault(ViewerState state,
            com.torvevia.report.web.viewstate.ViewerState viewerState) throws ReportSDKExceptionBase, IOException
    {
        if (!(state instanceof ToolPanelState) || viewerState == null)
            return null;

        // The default path needs no inserter and builds the compact form.
        return createToolPanel(null, state, viewerState, true).build();
    }

    private ClientObjectBuilder createToolPanel(HtmlInserter htmlInserter,
            ViewerState state, com.torvevia.report.web.viewstate.ViewerState viewerState, boolean compact) throws ReportSDKExceptionBase, IOException
    {
        ToolPanelState toolPanelState = (ToolPanelState)state;
        ClientObjectBuilder toolPanel = null;
        // The width is the safe percentage followed by the unit's CSS string, for example 25
        // followed by that string.
        StringBuffer width = new StringBuffer();

        width.append(toolPanelState.getSafePercentage());
        width.append(toolPanelState.getUnitAlt().toCssString());
        toolPanel = new ClientObjectBuilder(toolPanelType);


        toolPanel.put(widthKey, width.toString());

        CrToolPanelViewTypeEnum ViewType = toolPanelState.getViewType();
        GroupTreeState gts = toolPanelState.getGroupTreeState();
        JSONObject jobj;

        // The group tree is added only when it exists, is enabled and the panel is visible.
        if (gts != null && gts.isEnabled() && toolPanelState.getVisible())
        {
            if (compact)
                jobj = gts.renderPageAlt(viewerState);
            else
                jobj = gts.renderPage(htmlInserter, viewerState);

            toolPanel.add(jobj);
        }

        HyperlinkRenderer hrs = toolPanelState.getSecondaryState();

        // The secondary state is added whenever it exists and is enabled; panel visibility is not
        // checked here.
        if (hrs != null && hrs.isEnabled())
        {
            if (compact)
                jobj = hrs.renderPageAlt(viewerState);
            else
                jobj = hrs.renderPage(htmlInserter, viewerState);

            toolPanel.add(jobj);
        }

        // The initial view type is written as the view type's toString value after any children
        // have been added.
        toolPanel.put(initialViewTypeKey, ViewType.toString());

        return toolPanel;
    }
}
