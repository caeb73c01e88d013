package com.torvevia.report.web.render;

import com.torvevia.report.htmlrender.HtmlOutputSchema;
import com.torvevia.report.htmlrender.PromptHtmlRenderer;
import com.torvevia.report.web.servlet.HtmlBuilder;
import com.torvevia.report.web.json.JSONObject;
import com.torvevia.report.web.request.ComponentJSON;
import com.torvevia.report.web.request.ProcessingObject;
import com.torvevia.report.web.request.PromptObject;
import com.torvevia.report.web.request.ReportItem;
import com.torvevia.report.web.shared.ParametersHelper;
import com.torvevia.report.web.viewstate.ReportViewerState;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

/**
 * Renderer for the prompt page
 */
public class PromptPageRenderer implements PageJsonProvider
{
	/**
	* Builds the JSON for the report view containing the prompt page
	* @param target The HTML document target
	* @param reportItem The prompt item
	* @param state The viewer state
	* @return The JSON object representing the report view
	 * @throws IOException 
	 * @throws ReportSDKExceptionBase 
	*/
	public JSONObject buildComponentJSON(HtmlDocumentTarget target, ReportItem reportItem, ReportViewerState state) throws IOException, ReportSDKExceptionBase
	{
		// make sure we were passed in a prompt item
		if(!(reportItem instanceof PromptObject) || null == target  || null == state)
			return null;

		// The prompt HTML is written into the document before the component JSON and starts
		// hidden; the JSON only refers to it by contentId.
		target.addHtmlBefore(renderPromptHtml(reportItem, state, false).toString());

		// Write the prompt page JSON
		ComponentJSON promptPageComp = new ComponentJSON("bobj.crv.newPromptPage");
		// Must match the div id written by renderPromptHtml, since both come from getContentId.
		promptPageComp.put("contentId", getContentId(state));
		promptPageComp.put("id", state.getViewerName());
		promptPageComp.put("layoutType", state.getFitMode());
		promptPageComp.put("width", state.getWidth());
		promptPageComp.put("height", state.getHeight());
		// The processing UI is nested as a child of the prompt page component.
		promptPageComp.add(new ProcessingObject().render(target, state));
		
		
		return promptPageComp.build();
	}

	private String getContentId(ReportViewerState state)
	{
		// Example: viewer name "CrystalViewer" gives "CrystalViewercridpromptpage".
		return new StringBuffer().append(state.getViewerName()).append("cridpromptpage").toString();
	}
	
	/**
	 * Builds the HTML for the prompt page
	 * @param reportItem the item we want to render
	 * @param state the viewer state
	 * @param shouldRenderFieldRequest whether the content is shown rather than hidden
	 * @return HTML code for rendering given prompt object
	 * @throws ReportSDKExceptionBase 
	 * @throws IOException 
	 */
	private HtmlBuilder renderPromptHtml(ReportItem reportItem, ReportViewerState state, boolean shouldRenderFieldRequest) throws IOException, ReportSDKExceptionBase
	{
		HtmlBuilder htmlBuilder = new HtmlBuilder();

		// The null test is redundant with instanceof but keeps an empty builder, not null, for bad
		// input.
		if(null == reportItem || !(reportItem instanceof PromptObject))
			return htmlBuilder;

		PromptObject promptObject = (PromptObject)reportItem;

		String html = promptObject.getHtml();
		String contentId = getContentId(state);

		htmlBuilder.appendSuffix("<div id=\"");
		htmlBuilder.appendSuffix(contentId);
		htmlBuilder.appendSuffix("\" name=\"");
		htmlBuilder.appendSuffix(contentId);

		// Visible when rendered as content; hidden when written straight into the page.
		if(shouldRenderFieldRequest)
			htmlBuilder.appendSuffix("\">");
		else
			htmlBuilder.appendSuffix("\" style=\"display:none;\">");

		// Use the prepared HTML once, if there is any
		if (html != null && html.length() > 0)
		{
			htmlBuilder.appendSuffix(html);
			// Prepared HTML is used once only; clearing it makes the next render fall back to
			// rendering the fields.
			promptObject.setHtml(null);
		}
		else
		{
			// Render the fields as HTML
			htmlBuilder.appendSuffix(renderFieldsHtml(promptObject, state));
		}
		htmlBuilder.appendSuffix("</div>");

		// Set to false whichever branch ran.
		promptObject.setRendered(false);
		
		return htmlBuilder;
	}
	
	/**
	 * Render HTML for the fields of a prompt
	 * @param promptObject The prompt whose fields are rendered
	 * @param state The viewer state
	 * @return HTML code for rendering the prompt's fields
	 * @throws IOException 
	 * @throws ReportSDKExceptionBase 
	 */
	private String renderFieldsHtml(PromptObject promptObject, ReportViewerState state) throws IOException, ReportSDKExceptionBase
	{
		// Fields are fetched from the report here, which may throw the SDK or IO exceptions
		// declared by this method.
		Fields fields = promptObject.fetchFields(state);
		
		PromptHtmlRenderer renderer = new PromptHtmlRenderer();
		// The renderer takes its locales, resources and device settings from the current viewer
		// state, so output follows that user's settings.
		renderer.setOutputSchema(HtmlOutputSchema.html40);
		renderer.setViewerId(state.getViewerName());
		renderer.setCommandBuilder(state.getCommandBuilder());
		renderer.setProductLocale(state.getUserLocale());
		renderer.setContentLocale(state.getViewingLocale());
		renderer.setResourcePrefix(state.getResourcePrefix());
		renderer.setDevice(state.getDeviceInfo());
		renderer.setScreenResolution(state.getReportPageCount());
		
		return renderer.render(fields);
	}

	public JSONObject buildContentJSON(ReportItem reportItem, ReportViewerState state) throws ReportSDKExceptionBase, IOException
	{
		if(null == state || null == reportItem || !(reportItem instanceof PromptObject))
			return null;

		PromptObject promptObject = (PromptObject)reportItem;

		// Resolved fields take priority; in that case no HTML is rendered and the prepared HTML is
		// left untouched.
		if(promptObject.getResolvedFields() != null)
		{
			JSONObject promptPageComp = new JSONObject();
			promptPageComp.put("resolvedFields",
				ParametersHelper.fieldsToJSON(promptObject.getResolvedFields(), state.getPageBufferSize()));
			return promptPageComp;
		}
		else
		{
			HtmlBuilder htmlBuilder = renderPromptHtml(reportItem, state, true);
			// renderPromptHtml never returns null, so this branch always runs and the final return
			// is reached only in theory.
			if (null != htmlBuilder)
			{
				JSONObject promptPageComp = new JSONObject();
				promptPageComp.put("html", htmlBuilder.toString());
				return promptPageComp;
			}
		}

		return null;
	}
}
