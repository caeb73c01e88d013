/*
 * Builds one "bobj.crv.newReportAlbum" client object from a view-state manager: a flag for the
 * drilldown tab, the index of the current view's tab, and one child per view item. Both render
 * overloads check their inputs and call buildAlbum, which renders each view item with or without
 * an inserter depending on which overload called it.
 */
package com.torvevia.report.web.render;

import com.torvevia.report.web.command.ClientObjectBuilder;
import com.torvevia.report.web.command.ViewItem;
import com.torvevia.report.web.command.ViewStateManager;
import com.torvevia.report.web.command.ViewerState;
import com.torvevia.report.web.json.JSONObject;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;
import java.util.ArrayList;

/**
 *
 * This class is for render all the viewItems and all the properties to one JSONObject.
 */
public class AlbumRenderer implements RenderComponent {

    @Override
    public JSONObject render(HtmlInserter inserter, ViewerState command,
                             com.torvevia.report.web.viewstate.ViewerState viewerState) throws ReportSDKExceptionBase, IOException {
        // Returns null when the command is not a view-state manager or a required argument is
        // missing.
        if (!(command instanceof ViewStateManager) || null == viewerState || null == inserter)
            return null;

        return buildAlbum(inserter, command, viewerState, false).toJson();
    }

    @Override
    public JSONObject render(ViewerState command,
                             com.torvevia.report.web.viewstate.ViewerState viewerState) throws ReportSDKExceptionBase, IOException {
        if (!(command instanceof ViewStateManager) || null == viewerState)
            return null;

        return buildAlbum(null, command, viewerState, true).toJson();
    }

    private ClientObjectBuilder buildAlbum(HtmlInserter inserter, ViewerState command,
                                           com.torvevia.report.web.viewstate.ViewerState viewerState,
                                           boolean skipScript) throws ReportSDKExceptionBase, IOException {
        ViewStateManager manager = (ViewStateManager) command;
        ClientObjectBuilder options = new ClientObjectBuilder("bobj.crv.newReportAlbum");

        // The drilldown tab is shown only when details are visible and the manager keeps state.
        options.put("displayDrilldownTab", viewerState.isDetailsVisible() && manager.getKeepState());

        ArrayList viewItemList = manager.getViews();

        // Mark the current view's tab index and add each view item
        for (int i=0;i<viewItemList.size(); i++) {
            ViewItem viewItem = (ViewItem)viewItemList.get(i);
            // Matched by identity; if no view is the current one, initTabIdx is never set, and if
            // one item appears twice the later index wins.
            if (viewItem == manager.getCurrentView()) {
                options.put("initTabIdx", i);
            }

            // True only from the inserter-less render overload, so children are rendered without
            // an inserter in that case.
            if (skipScript) {
                options.addChild(viewItem.renderWithoutInserter(viewerState));
            } else {
                options.addChild(viewItem.renderWithInserter(inserter, viewerState));
            }
        }
        return options;
    }
}
