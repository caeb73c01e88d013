package com.torvevia.report.web.render;

import com.torvevia.report.web.command.ClientObjectBuilder;
import com.torvevia.report.web.command.PageSetupState;
import com.torvevia.report.web.command.ToolPanelState;
import com.torvevia.report.web.command.ViewComponent;
import com.torvevia.report.web.command.ViewItem;
import com.torvevia.report.web.json.JSONObject;
import com.torvevia.report.web.state.ViewerState;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

/**
 * Builds the JSON for one report view from a ViewItem: its label, view state id and main report
 * flag, plus nested page setup and tool panel objects. The inserter entry point renders the
 * children through their render methods. The entry point without an inserter uses their
 * renderAlternate methods.
 */
public class ReportViewRenderer implements RenderComponent {
	public ReportViewRenderer() {
	}

	public JSONObject render(HtmlInserter htmlInserter, ViewComponent html,
			ViewerState viewerState)
			throws ReportSDKExceptionBase, IOException {
		if (html instanceof ViewItem && htmlInserter != null
				&& viewerState != null) {

			ClientObjectBuilder co = buildReportView(htmlInserter, html,
					viewerState, false);

			return co.toJson();
		}
		return null;
	}

	public JSONObject render(ViewComponent html, ViewerState viewerState)
			throws ReportSDKExceptionBase, IOException {
		if (html instanceof ViewItem && viewerState != null) {
			// The null inserter is never used, since the alternate branches call renderAlternate.
			ClientObjectBuilder cob = buildReportView(null, html, viewerState,
					true);
			return cob.toJson();
		}
		return null;
	}

	private ClientObjectBuilder buildReportView(HtmlInserter htmlInserter,
			ViewComponent html, ViewerState viewerState, boolean isAlternate)
			throws ReportSDKExceptionBase, IOException {
		ViewItem viewItem = (ViewItem) html;

		ClientObjectBuilder cob = new ClientObjectBuilder("bobj.crv.newReportView");

		cob.put("label", viewItem.getLabel());
		Integer viewStateID = viewItem.getViewStateId();
		// With no id, neither viewStateId nor isMainReport is sent; id 1 gives isMainReport true
		// and id 2 gives false.
		if (viewStateID != null) {
			cob.put("viewStateId", viewStateID.toString());
			cob.put("isMainReport",viewStateID.intValue() == 1);
		}
		
		PageSetupState pageSetup = viewItem.getPageSetupState();
		// Page setup is added only when it is present, visible and enabled.
		if (pageSetup != null && pageSetup.isVisible() && pageSetup.isEnabled()) {
			if (isAlternate)
				cob.add(pageSetup.renderAlternate(viewerState));
			else
				cob.add(pageSetup.render(htmlInserter, viewerState));
		}
		ToolPanelState toolPanelState = viewItem.getToolPanelState();
	
		// The tool panel is checked only for presence and being enabled; its visibility is not
		// tested.
		if (toolPanelState != null && toolPanelState.isEnabled()) {
			if (isAlternate)
				cob.add(toolPanelState.renderAlternate(viewerState));
			else
				cob.add(toolPanelState.render(htmlInserter, viewerState));

		}

		return cob;
	}
}
