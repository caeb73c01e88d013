/*
 * Builds the client-side prompt page for parameter or database logon prompts. The three-argument
 * render picks XML prompt data by handler type and inserts a script block through the inserter. It
 * then returns a JSON object that describes the prompt page's layout and holds a nested view
 * state. Both render methods leave the component inactive; the two-argument one returns null
 * without rendering anything.
 */
package com.torvevia.report.web.render;

import com.torvevia.report.web.command.ClassicLogonHandler;
import com.torvevia.report.web.command.ClassicPromptHandler;
import com.torvevia.report.web.command.ClientObjectBuilder;
import com.torvevia.report.web.command.DatabaseLogonHandler;
import com.torvevia.report.web.command.NullViewState;
import com.torvevia.report.web.command.ViewComponent;
import com.torvevia.report.web.json.JSONObject;
import com.torvevia.report.web.shared.FlexParametersHelper;
import com.torvevia.report.web.state.ViewerState;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import com.dranetor.sdk.occa.report.reportsource.IPromptingRequestInfo;
import com.dranetor.sdk.occa.report.reportsource.PromptingRequestInfo;

import java.io.IOException;
import java.text.MessageFormat;

import org.apache.log4j.Logger;

public class FlexParamComponentRenderer extends FieldsPromptRenderer {

	public FlexParamComponentRenderer() {

	}

	/**
	 * MessageFormat fills {0} viewer name, {1} prompt data XML, {2} content id and {3} servlet
	 * URI. The quoted '{' and '}' emit literal braces for the JavaScript function body.
	 */
	private final String htmlTemplate = 
		"\r\n" + 
		"<script type=\"text/javascript\" language=\"JavaScript\">\r\n" + 
		"<!--\r\n" + 
		"\r" + 
		"bobj.crv.params.FlexParameterUI.setPromptData(\"{0}\", \"{1}\");\r" + 
		"swfobject.addDomLoadEvent(function() '{'bobj.crv.params.FlexParameterUI.createSWF(\"{0}\", \"{2}\", \"{3}\", false);'}');\r\n" + 
		"//-->\r\n" + 
		"</script>\r\n"; 
	

	public JSONObject render(HtmlDocumentTarget htmlInserter, ViewComponent html,
			ViewerState viewerState) throws IOException, ReportSDKExceptionBase {

		if (html == null || null == htmlInserter || null == viewerState)
			return null;

		String promptData = "";
		// If the component is neither handler type, promptData stays empty and the script is still
		// emitted.
		if (html instanceof ClassicPromptHandler) {
			// Prompt data for the parameters without a current value, in one xml
			IPromptingRequestInfo reqInfo = new PromptingRequestInfo();
			reqInfo.setWithoutCurrentValueOnly(true);
			promptData = FlexParametersHelper.getPromptDataAsXML(viewerState,
					reqInfo);
		} else if (html instanceof ClassicLogonHandler) {
			promptData = FlexParametersHelper.getLogonDataAsXML(viewerState,
					DatabaseLogonHandler.getLogonInfos(viewerState));
		}

		Logger logger = Logger.getLogger("FlexParamComponentRenderer");
		logger.info("promptDataXML: " + promptData);

		// The same id goes into the script as {2} and into the JSON as contentId, so the two stay
		// matched.
		String contentId = promptPageId(viewerState);


		htmlInserter.addHtmlAfter(MessageFormat.format(htmlTemplate,
				escapeScriptString(viewerState.getViewerName()),
				escapeScriptString(promptData),
				escapeScriptString(contentId),
				escapeScriptString(viewerState.getServletUri())));


		ClientObjectBuilder co = new ClientObjectBuilder("bobj.crv.newFlexPromptPage");

		co.put("contentId", contentId);
		co.put("id", viewerState.getViewerName());
		co.put("layoutType", viewerState.getReportFitMode());
		co.put("width", viewerState.getWidth());
		co.put("height", viewerState.getHeight());
		co.put("top", viewerState.getTop());
		co.put("left", viewerState.getLeft());

		// The nested view state is rendered with the same inserter and added as a child of the
		// prompt page object.
		co.add(new NullViewState().render(htmlInserter, viewerState));

		html.setActive(false);

		return co.toJson();

	}

	private static String escapeScriptString(String value) {
		if (value == null)
			return null;
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c < 0x20 || c == '"' || c == '\'' || c == '\\' || c == '<'
					|| c == '>' || c == '&' || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", Integer.valueOf(c)));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private String promptPageId(ViewerState viewerState) {
		// For example, viewer name "v1" gives "v1cridflexpromptpage".
		String id = viewerState.getViewerName() + "cridflexpromptpage";
		return id;
	}

	@Override
	public JSONObject render(ViewComponent html, ViewerState viewerState)
			throws ReportSDKExceptionBase, IOException {
		html.setActive(false);
		return null;
	}

}
