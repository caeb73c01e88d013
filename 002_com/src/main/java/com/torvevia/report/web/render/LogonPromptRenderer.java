package com.torvevia.report.web.render;

import com.torvevia.report.htmlrender.DatabaseLogonRenderer;
import com.torvevia.report.htmlrender.HtmlOutputSchema;
import com.torvevia.report.web.command.AlternatePromptPage;
import com.torvevia.report.web.command.ClientObjectBuilder;
import com.torvevia.report.web.command.DatabaseLogonHandler;
import com.torvevia.report.web.command.NullViewState;
import com.torvevia.report.web.command.ViewerElement;
import com.torvevia.report.web.json.JSONObject;
import com.torvevia.report.web.servlet.OrderedStringBuffer;
import com.torvevia.report.web.viewstate.ViewerState;
import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

/**
 * Renders the database logon form for an AlternatePromptPage into a hidden div, then returns the
 * client object that displays it.
 */
public class LogonPromptRenderer
	implements RenderComponent
{

	public LogonPromptRenderer ()
	{
	}

	@Override
	public JSONObject render (HtmlDocumentTarget inserter, ViewerElement viewerState, ViewerState request)
		throws IOException, ReportSDKExceptionBase
	{
		// Returns null for any other element type, or when there is nowhere to insert HTML or no
		// request to read settings from.
		if (!(viewerState instanceof AlternatePromptPage) ||
				(null == inserter) || (null == request))
			return null;

		// The HTML is inserted before the client script, so the div with contentId exists when the
		// prompt page object looks it up.
		inserter.addHtmlBefore(buildLogonHtml(viewerState, request).toString() );

		ClientObjectBuilder coBuilder = new ClientObjectBuilder ("bobj.crv.newPromptPage");

		coBuilder.put ("contentId", promptContentId (request));
		coBuilder.put ("id", request.getViewerName ());
		coBuilder.put ("layoutType", request.getReportFitMode());
		coBuilder.put ("width", request.getWidth ());
		coBuilder.put ("height", request.getHeight ());
		coBuilder.put ("top", request.getTop ());
		coBuilder.put ("left", request.getLeft ());

		NullViewState nullViewStateRenderer = new NullViewState();
		// The NullViewState entries are merged last, so a key it shares with the ones above takes
		// its value.
		coBuilder.merge(nullViewStateRenderer.render(inserter, request));

		return coBuilder.build();
	}

	/**
	 * Everything is emitted by render, so there is no separate data payload.
	 */
	@Override
	public JSONObject getData(ViewerElement viewerState, ViewerState request)
			throws com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase, IOException
	{
		return null;
	}


	/**
	 * The content id is the viewer name plus "cridpromptpage", e.g. "CrystalViewer" gives
	 * "CrystalViewercridpromptpage"; it must match the id in the generated div.
	 */
	private String promptContentId (ViewerState request)
	{
		StringBuilder result = new StringBuilder ();
		result.append (request.getViewerName () + "cridpromptpage");
		return result.toString ();
	}


	private OrderedStringBuffer buildLogonHtml (ViewerElement viewerState, ViewerState request)
		throws IOException, ReportSDKExceptionBase
	{
		OrderedStringBuffer outputStringBuffer = new OrderedStringBuffer ();
		final AlternatePromptPage alternatePromptPage;

		// Returns an empty buffer rather than null, so the caller's toString() inserts nothing.
		if( null == viewerState || !(viewerState instanceof AlternatePromptPage ))
			return outputStringBuffer;

		String promptContentId = promptContentId (request);

		outputStringBuffer.appendSuffix ("<div id=\"");
		outputStringBuffer.appendSuffix (promptContentId);
		outputStringBuffer.appendSuffix ("\" name=\"");
		outputStringBuffer.appendSuffix (promptContentId);
		// The div starts hidden; the client prompt page object decides when to show it.
		outputStringBuffer.appendSuffix ("\" style=\"display:none;\">");

		alternatePromptPage = (AlternatePromptPage) viewerState;
		ConnectionInfos connInfos = DatabaseLogonHandler.getLogonInfos (request);

		DatabaseLogonRenderer renderer = new DatabaseLogonRenderer (request.getViewerName ());
		renderer.setOutputSchema (HtmlOutputSchema.html40);
		renderer.setCommandBuilder (request.getCommandBuilder ());
		renderer.setProductLocale (request.getProductLocale ());
		renderer.setContentLocale (request.getReportLocale ());

		renderer.setResourcePrefix (request.getResourcePrefix ());

		renderer.setDevice (request.getDeviceInfo ());
		renderer.setScreenResolution (request.getScreenResolution ());

		String html = renderer.render (connInfos);
		outputStringBuffer.appendSuffix (html);

		outputStringBuffer.appendSuffix ("</div>");

		// Clearing the modified flag only after the HTML is built means a failed render leaves the
		// page marked modified.
		alternatePromptPage.setModified(false);
		return outputStringBuffer;
	}

}
