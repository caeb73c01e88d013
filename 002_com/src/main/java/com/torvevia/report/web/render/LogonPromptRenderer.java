/*
 * Builds the database logon prompt for LogonHandler items. buildComponentJSON inserts the logon
 * markup ahead of the document, then returns a prompt page component that carries the request's
 * layout and size and is extended with ProcessingObject output. buildLogonHtml gets connection
 * infos from the request and renders them with a DatabaseLogonRenderer configured from request
 * settings. buildContentJSON yields nothing.
 */
package com.torvevia.report.web.render;

import com.torvevia.report.htmlrender.DatabaseLogonRenderer;
import com.torvevia.report.htmlrender.HtmlOutputSchema;
import com.torvevia.report.web.json.JSONObject;
import com.torvevia.report.web.request.ComponentJSON;
import com.torvevia.report.web.request.LogonHandler;
import com.torvevia.report.web.request.ProcessingObject;
import com.torvevia.report.web.request.ReportItem;
import com.torvevia.report.web.servlet.HtmlBuilder;
import com.torvevia.report.web.viewstate.ReportViewerState;
import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

/**
 * Renders the database logon form of the LogonHandler into a hidden div, then returns the client
 * object that displays it.
 */
public class LogonPromptRenderer
	implements PageJsonProvider
{

	public LogonPromptRenderer ()
	{
	}

	@Override
	public JSONObject buildComponentJSON (HtmlDocumentTarget inserter, ReportItem viewerState, ReportViewerState request)
		throws IOException, ReportSDKExceptionBase
	{
		// Rejecting non-LogonHandler items here also covers a null item.
		if (!(viewerState instanceof LogonHandler) ||
				(null == inserter) || (null == request))
			return null;

		// The markup is queued before the component is built, so the div exists when the client
		// object looks it up.
		inserter.addHtmlBefore(buildLogonHtml(viewerState, request).toString() );

		ComponentJSON coBuilder = new ComponentJSON ("bobj.crv.newPromptPage");

		// Same id as the div written by buildLogonHtml, which links the component to its markup.
		coBuilder.put ("contentId", promptContentId (request));
		coBuilder.put ("id", request.getViewerName ());
		coBuilder.put ("layoutType", request.getFitMode());
		coBuilder.put ("width", request.getWidth ());
		coBuilder.put ("height", request.getHeight ());
		coBuilder.put ("top", request.getTop ());
		coBuilder.put ("left", request.getLeft ());

		// Adds the ProcessingObject output for this request to the component.
		coBuilder.add(new ProcessingObject().render(inserter, request));

		return coBuilder.build();
	}

	@Override
	public JSONObject buildContentJSON(ReportItem viewerState, ReportViewerState request)
			throws com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase, IOException
	{
		// Always null; no content data is supplied for logon pages.
		return null;
	}


	private String promptContentId (ReportViewerState request)
	{
		StringBuilder result = new StringBuilder ();
		// For viewer "v1" this gives "v1cridpromptpage", the same pattern FieldsPromptRenderer
		// uses.
		result.append (request.getViewerName () + "cridpromptpage");
		return result.toString ();
	}


	private HtmlBuilder buildLogonHtml (ReportItem viewerState, ReportViewerState request)
		throws IOException, ReportSDKExceptionBase
	{
		HtmlBuilder outputStringBuffer = new HtmlBuilder ();

		// A wrong item type yields an empty builder with no div.
		if( null == viewerState || !(viewerState instanceof LogonHandler ))
			return outputStringBuffer;

		String promptContentId = promptContentId (request);

		outputStringBuffer.appendSuffix ("<div id=\"");
		outputStringBuffer.appendSuffix (promptContentId);
		outputStringBuffer.appendSuffix ("\" name=\"");
		outputStringBuffer.appendSuffix (promptContentId);
		outputStringBuffer.appendSuffix ("\" style=\"display:none;\">");

		// Connection infos are looked up from the request through LogonHandler's static helper.
		ConnectionInfos connInfos = LogonHandler.getConnectionInfos (request);

		// The renderer is built with the viewer name and emits HTML 4.0 with locales, resource
		// prefix and device taken from the request.
		DatabaseLogonRenderer renderer = new DatabaseLogonRenderer (request.getViewerName ());
		renderer.setOutputSchema (HtmlOutputSchema.html40);
		renderer.setCommandBuilder (request.getCommandBuilder ());
		renderer.setProductLocale (request.getProductLocale ());
		renderer.setContentLocale (request.getViewingLocale ());

		renderer.setResourcePrefix (request.getResourcePrefix ());

		renderer.setDevice (request.getDeviceInfo ());
		renderer.setScreenResolution (request.getReportPageCount ());

		String html = renderer.render (connInfos);
		outputStringBuffer.appendSuffix (html);

		// The closing tag balances the hidden div opened above, around the rendered form.
		outputStringBuffer.appendSuffix ("</div>");

		return outputStringBuffer;
	}

}
