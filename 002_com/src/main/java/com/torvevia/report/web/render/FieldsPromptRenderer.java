/*
 * Renders prompt pages for HtmlPromptPage items. render places a hidden div of prompt markup
 * before the document and returns a client object that points at that div by id and carries the
 * request's layout and size, merged with NullViewState output. getData returns either the page's
 * resolved fields as JSON or freshly built, visible prompt markup for a dynamic refresh.
 * buildPromptHtml wraps either HTML already stored on the page, which it clears after one use, or
 * markup made by renderFields, and then marks the page unmodified.
 */
package com.torvevia.report.web.render;

import com.torvevia.report.htmlrender.HtmlOutputSchema;
import com.torvevia.report.htmlrender.PromptHtmlRenderer;
import com.torvevia.report.web.command.ClientObjectBuilder;
import com.torvevia.report.web.command.HtmlPromptPage;
import com.torvevia.report.web.command.ViewerElement;
import com.torvevia.report.web.json.JSONObject;
import com.torvevia.report.web.command.NullViewState;
import com.torvevia.report.web.servlet.OrderedStringBuffer;
import com.torvevia.report.web.shared.ParametersHelper;
import com.torvevia.report.web.viewstate.ViewerState;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

public class FieldsPromptRenderer
	implements RenderComponent
{

	public FieldsPromptRenderer ()
	{
	}

	@Override
	public JSONObject render (HtmlDocumentTarget inserter, ViewerElement viewerState, ViewerState request)
		throws IOException, ReportSDKExceptionBase
	{
		// Rendering needs a prompt page, a target to insert into and a request; otherwise there is
		// no component.
		if (!(viewerState instanceof HtmlPromptPage) ||
				(null == inserter) || (null == request))
			return null;
		// Passing false makes the div hidden through display:none; the client object shows it
		// later.
		inserter.addHtmlBefore(buildPromptHtml(viewerState, request, false).toString() );

		ClientObjectBuilder coBuilder = new ClientObjectBuilder ("bobj.crv.newPromptPage");

		// The content id matches the div id written by buildPromptHtml, which links the client
		// object to its markup.
		coBuilder.put ("contentId", promptContentId (request));
		coBuilder.put ("id", request.getViewerName ());
		coBuilder.put ("layoutType", request.getReportFitMode());
		coBuilder.put ("width", request.getWidth ());
		coBuilder.put ("height", request.getHeight ());
		coBuilder.put ("top", request.getTop ());
		coBuilder.put ("left", request.getLeft ());

		NullViewState nullViewStateRenderer = new NullViewState();
		// Adds the NullViewState fields to the same client object.
		coBuilder.merge( nullViewStateRenderer.render(inserter, request));


		return coBuilder.build();
	}

	@Override
	public JSONObject getData(ViewerElement viewerState, ViewerState request)
			throws com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase, IOException
	{
		// The instanceof test also rejects a null item.
		if ((null != request) && (null != viewerState) && (viewerState instanceof HtmlPromptPage))
		{
			HtmlPromptPage htmlPromptPage = (HtmlPromptPage) viewerState;

			// When fields are already set, they are returned under "resolvedFields" and no markup
			// is built, so stored HTML stays in place and the modified flag is not reset.
			if (htmlPromptPage.getFields () != null)
			{
                JSONObject container = new JSONObject();
                container.put("resolvedFields", ParametersHelper.fieldsToJSON(htmlPromptPage.getFields(), request.getTreeHeight()));
                return container;
			}
			else
			{
				// Passing true leaves out display:none, so refreshed markup is visible at once.
				OrderedStringBuffer promptHtml = buildPromptHtml(viewerState, request, true);
				if (promptHtml != null)
				{
                    JSONObject container = new JSONObject();
                    container.put("html", promptHtml.toString());
                    return container;
				}
				return null;
			}
		}
		return null;
	}

	private String promptContentId (ViewerState request)
	{
		StringBuilder result = new StringBuilder ();
		// For viewer "v1" this gives "v1cridpromptpage".
		result.append (request.getViewerName () + "cridpromptpage");
		return result.toString ();
	}


	private OrderedStringBuffer buildPromptHtml (ViewerElement viewerState, ViewerState request, boolean isContentDynamic)
		throws IOException, ReportSDKExceptionBase
	{
		final HtmlPromptPage htmlPromptPage;
		String iframeContent = null;

		OrderedStringBuffer outputStringBuffer = new OrderedStringBuffer ();

		// A wrong item type yields an empty buffer with no div.
		if(null == viewerState || !(viewerState instanceof HtmlPromptPage))
			return outputStringBuffer;

		htmlPromptPage = (HtmlPromptPage) viewerState;
		iframeContent = htmlPromptPage.getHtml();

		String promptContentId = promptContentId (request);

		outputStringBuffer.appendSuffix ("<div id=\"");
		outputStringBuffer.appendSuffix (promptContentId);
		outputStringBuffer.appendSuffix ("\" name=\"");
		outputStringBuffer.appendSuffix (promptContentId);

		if (isContentDynamic)
		{
			outputStringBuffer.appendSuffix ("\">");
		}
		else
		{
			outputStringBuffer.appendSuffix ("\" style=\"display:none;\">");
		}

		// Prefer pre-rendered HTML once, otherwise render the prompt fields.
		if (null != iframeContent && iframeContent.length() > 0)
		{
			outputStringBuffer.appendSuffix (iframeContent);
			// Clearing the stored HTML means the next build falls through to renderFields.
			htmlPromptPage.setHtml(null);
		}
		else
		{
			String html = renderFields (htmlPromptPage, request);
			outputStringBuffer.appendSuffix (html);
		}
		outputStringBuffer.appendSuffix ("</div>");

		// Both branches end here, so the page is marked unmodified whether markup came from stored
		// HTML or from rendering.
		htmlPromptPage.setModified(false);
		return outputStringBuffer;
	}

	private String renderFields (HtmlPromptPage htmlPromptPage, ViewerState request)
		throws IOException, ReportSDKExceptionBase
	{

		// The fields are loaded through the page using the request, then rendered as HTML 4.0 with
		// settings copied from the request.
		Fields fields = htmlPromptPage.loadFields (request);

		PromptHtmlRenderer htmlRenderer = new PromptHtmlRenderer ();
		htmlRenderer.setOutputSchema (HtmlOutputSchema.html40);
		// The viewer id is taken from the viewer name.
		htmlRenderer.setViewerId (request.getViewerName ());
		htmlRenderer.setCommandBuilder (request.getCommandBuilder ());
		htmlRenderer.setProductLocale (request.getProductLocale ());
		htmlRenderer.setContentLocale (request.getReportLocale ());
		htmlRenderer.setResourcePrefix (request.getResourcePrefix ());
		htmlRenderer.setDevice (request.getDeviceInfo ());
		htmlRenderer.setScreenResolution (request.getScreenResolution ());

		String html = htmlRenderer.render (fields);
		return html;
	}
}
