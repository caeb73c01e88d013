package com.torvevia.report.web.render;

import com.torvevia.report.web.command.ViewComponent;
import com.torvevia.report.web.json.JSONObject;
import com.torvevia.report.web.state.ViewerState;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

/**
 * This interface is the accessor for the Alternate Object Model render
 * implementation. Each control should implement it's own version of this
 * interface to be able to be rendered by a Alternate Parent Control.
 * 
 */
public interface RenderComponent {
	/**
	 * Produces the full output, and implementations may also add HTML through the inserter.
	 * Implementations here return null when the component or state does not fit.
	 */
	public abstract JSONObject render(HtmlDocumentTarget htmlInserter, ViewComponent html,
			ViewerState viewerState)
			throws ReportSDKExceptionBase, IOException;

	/**
	 * Produces the alternate output, without an HTML inserter.
	 */
	public JSONObject render(ViewComponent html, ViewerState viewerState)
			throws ReportSDKExceptionBase, IOException;
}
