package com.torvevia.report.web.render;

import com.torvevia.report.web.command.ClientObjectBuilder;
import com.torvevia.report.web.command.NullViewState;
import com.torvevia.report.web.command.ViewComponent;
import com.torvevia.report.web.json.JSONObject;
import com.torvevia.report.web.state.ViewerState;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

/**
 * The Alterate API accessor for processing UI.
 * 
 * 
 */
public class ReportProcessingRenderer implements RenderComponent {
	public ReportProcessingRenderer() {
	}

	public JSONObject render(HtmlDocumentTarget htmlInserter, ViewComponent html,
			ViewerState viewerState)
			throws ReportSDKExceptionBase, IOException {

		// Delegates to the alternate form, so the inserter is never used.
		return render(html, viewerState);
	}

	public JSONObject render(ViewComponent html, ViewerState viewerState)
			throws ReportSDKExceptionBase, IOException {

		if (html == null || !(html instanceof NullViewState) || viewerState == null)
			return null;

		ClientObjectBuilder cob = new ClientObjectBuilder("bobj.crv.newReportProcessingUI");

		// The active tab index is sent as "delay", and only when it is zero or more.
		if (viewerState.getActiveTabIndex() >=0) {
			cob.put("delay", viewerState.getActiveTabIndex());
		}

		// The group tree path is sent as "message", and only when it is non-null.
		if (viewerState.getGroupTreePath() != null) {
			cob.put("message", viewerState.getGroupTreePath());
		}

		return cob.toJson();

	}

}
