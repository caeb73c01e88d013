/*
 * Abstract prompt renderer that replaces the HTML prompt page with a script-driven one. render
 * formats the subclass's script template with the viewer name, prompt data, content id, servlet
 * URI and session id, appends it after the document, and returns a flex prompt page client object.
 * getData instead returns only a setPromptData call. The prompt data comes from getPromptData: for
 * a PromptPageBase it is either editable prompt units (when dirty) or full prompting data, and for
 * a ReportPromptPage it is database logon JSON. Report state info comes from the request context
 * when present, otherwise from a new ReportStateInfo. JSON errors are rethrown as
 * ReportSDKException.
 */
package com.torvevia.report.web.render;

import com.torvevia.report.web.command.ClientObjectBuilder;
import com.torvevia.report.web.command.DatabaseLogonHandler;
import com.torvevia.report.web.command.NullViewState;
import com.torvevia.report.web.command.PromptPageBase;
import com.torvevia.report.web.command.ReportPromptPage;
import com.torvevia.report.web.command.ViewerElement;
import com.torvevia.report.web.json.JSONArray;
import com.torvevia.report.web.json.JSONDataException;
import com.torvevia.report.web.json.JSONObject;
import com.torvevia.report.web.shared.JSONParametersHelper;
import com.torvevia.report.web.shared.ReportSourcePromptingInfo;
import com.torvevia.report.web.viewstate.ViewerState;
import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import com.dranetor.sdk.occa.report.reportsource.IReportSource;
import com.dranetor.sdk.occa.report.reportsource.IReportStateInfo;
import com.dranetor.sdk.occa.report.reportsource.IRequestContext;
import com.dranetor.sdk.occa.report.reportsource.ReportStateInfo;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.servlet.ServletContext;

import org.apache.log4j.Logger;

public abstract class FlexPromptRenderer
	extends FieldsPromptRenderer
{


	/**
	 * MessageFormat pattern: the doubled quotes print one literal quote, so {0} becomes a quoted
	 * string while {1} is inserted raw; for name v1, data {} and false it yields
	 * setPromptData('v1', {}, false);.
	 */
	private final String promptDataScriptTemplate =
		 "bobj.crv.params.ViewerParameterAdapter.setPromptData(''{0}'', {1}, {2});";

	private final String flexScriptTemplate =
			 "\r\n" +
			 "<script type=\"text/javascript\" language=\"JavaScript\">\r\n" +
			 "<!--\r\n" +
			 "\r\n" +
			 promptDataScriptTemplate + "\r\n" +
			 "viewerListener._viewer.showAdaptedPromptDialog(viererListener.getServletURI(), null, false, \"ui5\", undefined);\r\n" +
			 "//-->\r\n" +
			 "</script>\r\n";



	// Formatted with viewer name, prompt data, content id, servlet URI, session id and language code.
	protected abstract String getScriptTemplate ();


	@Override
	public JSONObject render(HtmlDocumentTarget inserter, ViewerElement viewerState, ViewerState request)
		throws IOException, ReportSDKExceptionBase
	{
		// Unlike the parent class, any item type is accepted here; only nulls are rejected.
		if ( (null == viewerState) ||
				 (null == inserter) || (null == request))
			return null;

		// Only a PromptPageBase can be dirty; every other item is treated as clean.
		boolean isDirty = false;
		if (viewerState instanceof PromptPageBase)
		{
			PromptPageBase promptPageBase = (PromptPageBase) viewerState;
			isDirty = promptPageBase.isDirty();
		}

		String promptData = null;
		try
		{
			promptData = getPromptData (viewerState, request, isDirty);
		}
		catch (JSONDataException ex)
		{
			// JSONDataException is wrapped with code 0 so callers only deal with SDK and IO
			// exceptions.
			throw new ReportSDKException (0, "getPromptData JSON Exception", ex);
		}

		// Argument order must match placeholders {0} to {5} of the subclass template; the last
		// argument is script text, so the language code is resolved in the browser.
		inserter.addHtmlAfter(MessageFormat.format(
				getScriptTemplate(),
				request.getViewerName(),
				promptData,
				flexContentId(request),
				request.getServletUri(),
				request.getReportSourceSessionId(),
				"bobj.crv.getLangCode ()"
			));

		ClientObjectBuilder coBuilder = new ClientObjectBuilder ("bobj.crv.newFlexPromptPage");

		coBuilder.put ("contentId", flexContentId (request));
		coBuilder.put ("id", request.getViewerName ());
		coBuilder.put ("layoutType", request.getReportFitMode());
		coBuilder.put ("width", request.getWidth ());
		coBuilder.put ("height", request.getHeight ());
		coBuilder.put ("top", request.getTop ());
		coBuilder.put ("left", request.getLeft ());

		NullViewState nullViewStateRenderer = new NullViewState();
		coBuilder.merge(nullViewStateRenderer.render(inserter, request));

        // Reset only after the script has been queued, so a failure above leaves the item marked
        // modified.
        viewerState.setModified(false);
		return coBuilder.build();
	}


	@Override
	public JSONObject getData(ViewerElement viewerState, ViewerState request)
			throws ReportSDKExceptionBase, IOException
	{
		boolean isDirty = false;
		if (viewerState instanceof PromptPageBase)
		{
			PromptPageBase promptPageBase = (PromptPageBase) viewerState;
			isDirty = promptPageBase.isDirty();
		}

		String promptData = "";
		try
		{
			promptData = getPromptData (viewerState, request, isDirty);
		}
		catch (JSONDataException ex)
		{
			throw new ReportSDKException (0, "getPromptData JSON Exception", ex);
		}

		// Here the dirty flag fills {2}; MessageFormat prints it as "true" or "false". A null
		// prompt data string is printed as the text null.
		String promptDataMsg = MessageFormat.format(promptDataScriptTemplate,
						request.getViewerName(),
						promptData,
						isDirty
					);

        JSONObject object = new JSONObject();
        object.put("script", promptDataMsg);
        return object;
	}



	public String getPromptHtml (ViewerState request)
		throws ReportSDKExceptionBase, JSONDataException
	{
		IRequestContext requestContext = request.getRequestContext();
		IReportStateInfo reportStateInfo = (null != requestContext)
				? requestContext.getReportStateInfo()
				: new ReportStateInfo();
		ReportSourcePromptingInfo pInfo = createPromptingInfo(request, reportStateInfo);
		// Returns null when there is no prompting info or it holds zero prompting units; otherwise
		// the prompt data JSON text.
		if ((null == pInfo) || (0==pInfo.getPromptingUnits().size())) return null;
		return promptDataJson (request, pInfo);
	}


	/**
	 * Returns an empty string for item types other than the two handled, and null when the logon
	 * helper returns no data.
	 */
	public String getPromptData (ViewerElement viewerState, ViewerState request, boolean isDirty )
		throws ReportSDKExceptionBase, JSONDataException
	{

		if (viewerState instanceof PromptPageBase)
		{
			IRequestContext requestContext = request.getRequestContext();
			IReportStateInfo reportStateInfo = (null != requestContext)
					? requestContext.getReportStateInfo()
					: new ReportStateInfo();

			// dirty prompts are sent as editable prompt units
			return (isDirty) ? editablePromptJson (request, reportStateInfo)
											 : buildPromptDataFromInfo (request, reportStateInfo);
		}
		else if (viewerState instanceof ReportPromptPage)
		{		// database logon data
			ConnectionInfos connInfos = DatabaseLogonHandler.getLogonInfos (request);
			JSONObject logonData =JSONParametersHelper.getLogonData(connInfos, request.getProductLocale(), request.getViewerName());
			return (null == logonData) ? null : logonData.toString();
		}
		return "";
	}


	private String buildPromptDataFromInfo (ViewerState request, IReportStateInfo info)
		throws ReportSDKExceptionBase, JSONDataException
	{
		return promptDataJson (request, createPromptingInfo(request, info));
	}

	private ReportSourcePromptingInfo createPromptingInfo (ViewerState request, IReportStateInfo info)
			throws ReportSDKExceptionBase
	{
		// Builds the prompting info without current values, then overlays values from the
		// request's parameter fields.
		ReportSourcePromptingInfo pInfo = ReportSourcePromptingInfo.createWithoutCurrentValues(request.getReportSource(), info, true);
		JSONParametersHelper.updatePromptValuesFromParameters(pInfo, request.getParameterFields());
		return pInfo;
	}

	/**
	 * False only when the servlet init parameter is present and parses as true,
	 * case-insensitively: "TRUE" gives false and "yes" gives true. With no servlet context the
	 * result is true.
	 */
	private static boolean isDescriptionFetchEnabled(ViewerState request) {
		ServletContext servletContext = request.getServletContext();
		if (servletContext != null) {
			String fetchEnabled = servletContext.getInitParameter("crystal_disable_fetching_description_from_LOV");
			if (null != fetchEnabled && Boolean.valueOf(fetchEnabled).booleanValue())
				return false;
		}
		return true;
	}

	private String promptDataJson (ViewerState request, ReportSourcePromptingInfo pInfo)
		throws ReportSDKExceptionBase, JSONDataException
	{
		Locale productLocale = request.getProductLocale();
		JSONObject promptData = JSONParametersHelper.getPromptData(pInfo, request.getReportLocale(), productLocale, false, request.getTreeHeight(), request.isToolbarEnabled(), request);
		// The prompt data is logged at debug level under a fixed logger name.
		Logger.getLogger("NextGenParamComponentRenderer").debug("PromptData: " + promptData);
		return promptData.toString();
	}


	private String editablePromptJson (ViewerState request, IReportStateInfo info)
		throws ReportSDKExceptionBase, JSONDataException
	{
		IReportSource reportSource = request.getReportSource();
		Locale contentLocale = request.getReportLocale();
		int height = request.getTreeHeight();
		boolean isMouseOver = request.isToolbarEnabled();

		// Editable units take their values from the request's default parameter fields, not from
		// getParameterFields.
		ReportSourcePromptingInfo pInfo = ReportSourcePromptingInfo.createEditableOnPanel(reportSource, info, false);
		JSONParametersHelper.updatePromptValuesFromParameters(pInfo, request.loadParameterFieldsDefault());

		Map promptsMap = JSONParametersHelper.getPromptUnitUUIDToPromptDataMap(
			pInfo, contentLocale, height, isMouseOver, request );
		// A null map makes the whole result null, which render and getData then format as the text
		// null.
		if (promptsMap == null)
			return null;

		JSONArray promptInfoList = new JSONArray();
		// Each entry becomes one PromptInfo JSON with the unit UUID as a string, its parameter
		// names as an array and its data; array order follows the map's iteration order.
		for (Iterator ie = promptsMap.entrySet().iterator(); ie.hasNext(); )
		{
			java.util.Map.Entry entry = (java.util.Map.Entry)ie.next();
			UUID promptUnitUUID = (UUID) entry.getKey();
			JSONParametersHelper.JSONParameterData parameterData = (JSONParametersHelper.JSONParameterData) entry.getValue();
			JSONArray parameterNames = new JSONArray(parameterData.getParameterNames());
			JSONParametersHelper.PromptInfo promptInfo = new JSONParametersHelper.PromptInfo(promptUnitUUID.toString(), parameterNames, parameterData.getParameterData());
			promptInfoList.put(promptInfo.toJSON());
		}
		return promptInfoList.toString();
	}


	private String flexContentId (ViewerState request)
	{
		StringBuilder result = new StringBuilder ();
		// For viewer "v1" this gives "v1cridflexpromptpage", which is distinct from the parent's
		// prompt page id.
		result.append (request.getViewerName () + "cridflexpromptpage");
		return result.toString ();
	}

}
