/*
 * Builds the client object for the interactive parameter panel, but only when the given state is a
 * HyperlinkRenderer. Its label is a localized resource string when a viewer state is present. The
 * default render path produces nothing.
 */
package com.torvevia.report.web.render;

import com.torvevia.report.web.command.ClientObjectBuilder;
import com.torvevia.report.web.command.HyperlinkRenderer;
import com.torvevia.report.web.command.ViewerState;
import com.torvevia.report.web.json.JSONObject;
import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

public class ParameterPanelRenderer implements RenderComponent
{
    @Override
    public JSONObject render(HtmlInserter htmlInserter,
            ViewerState state, com.torvevia.report.web.viewstate.ViewerState viewerState)
            throws ReportSDKExceptionBase, IOException
    {
        // Any other state type produces no panel.
        if (!(state instanceof HyperlinkRenderer))
            return null;
        ClientObjectBuilder parameterPanel = new ClientObjectBuilder("bobj.crv.params.newParameterPanel");

        // Without a viewer state the panel is built with no label.
        if (viewerState != null)
            parameterPanel.put("label", CrystalReportViewerResourceManager.getString("Str_InteractiveParam", viewerState.getLocale2()));

        return parameterPanel.build();
    }

    @Override
    public JSONObject renderDefault(ViewerState state, com.torvevia.report.web.viewstate.ViewerState viewerState) throws ReportSDKExceptionBase, IOException
    {
        // No default content is produced for this component.
        return null;
    }
}
