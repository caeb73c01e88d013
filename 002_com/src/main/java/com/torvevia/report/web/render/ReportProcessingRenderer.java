package com.torvevia.report.web.render;

import com.torvevia.report.web.json.JSONObject;
import com.torvevia.report.web.request.ComponentJSON;
import com.torvevia.report.web.request.ProcessingObject;
import com.torvevia.report.web.request.ReportItem;
import com.torvevia.report.web.viewstate.ReportViewerState;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

/**
 * The Alterate API accessor for processing UI.
 * 
 * 
 */
public class ReportProcessingRenderer implements PageJsonProvider {
	public ReportProcessingRenderer() {
	}

	public JSONObject buildComponentJSON(HtmlDocumentTarget htmlInserter, ReportItem html,
			ReportViewerState viewerState)
			throws ReportSDKExceptionBase, IOException {

		// Delegates to the alternate form, so the inserter is never used.
		return buildContentJSON(html, viewerState);
	}

	public JSONObject buildContentJSON(ReportItem html, ReportViewerState viewerState)
			throws ReportSDKExceptionBase, IOException {

		if (html == null || !(html instanceof ProcessingObject) || viewerState == null)
			return null;

		ComponentJSON cob = new ComponentJSON("bobj.crv.newReportProcessingUI");

		// The sort field index holds the indicator delay; it is sent as "delay" when zero or more.
		if (viewerState.getSortFieldIndex() >=0) {
			cob.put("delay", viewerState.getSortFieldIndex());
		}

		// The last search text holds the indicator text; it is sent as "message" when non-null.
		if (viewerState.getLastSearchText() != null) {
			cob.put("message", viewerState.getLastSearchText());
		}

		return cob.build();

	}

}
