/*
 * Applies parameter values sent by the viewer to report parameter fields, loads the interactive
 * parameter list and opens a prompt dialog for a single parameter. processRequest routes a request
 * event by its target. "pmtEngine" goes through the report source's prompting engine, "paramPanel"
 * copies JSON parameter values into both the request-context fields and the viewer's interactive
 * params, and any other target reads form fields named "promptex-..." into the subreport's fields.
 * ViewerSettings is the shared state: several methods read and replace its interactive params,
 * request context and params. settings.invalidate and subreport.setDirty flag what must be rebuilt
 * later.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.json.JSONArray;
import com.torvevia.report.web.json.JSONObject;
import com.torvevia.report.web.model.ViewerSettings;
import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.torvevia.report.web.shared.JSONParameter;
import com.torvevia.report.web.shared.ParametersHelper;
import com.torvevia.report.web.shared.StaticStrings;
import com.torvevia.report.web.shared.TokenIterator;
import com.torvevia.report.web.shared.WebReportingException;
import com.torvevia.report.web.view.ActionState;
import com.torvevia.report.web.view.ParamPanel;
import com.torvevia.report.web.view.ParamValueStore;
import com.torvevia.report.web.view.PromptSection;
import com.torvevia.report.web.view.RenderRequest;
import com.torvevia.report.web.view.SubreportRequest;
import com.torvevia.report.web.view.ViewMode;
import com.dranetor.sdk.occa.report.data.Field;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.IParameterField;
import com.dranetor.sdk.occa.report.data.Values;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import com.dranetor.sdk.occa.report.reportsource.IReportSource;
import com.dranetor.sdk.occa.report.reportsource.RequestContext;
import com.dranetor.sdk.prompting.IPromptEngine;
import com.dranetor.sdk.prompting.IPromptingResult;
import com.dranetor.sdk.prompting.PromptingException;
import com.dranetor.sdk.prompting.PromptingHTMLFeedback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Implements several listener interfaces so that one instance can take request, validation,
 * field-load, report and parameter-dialog events. It declares no fields, so each call works only
 * on the RenderRequest it is given.
 */
public class PromptParameterHandler implements PromptEventListener, ViewerEventListener, ReportEventListener, SerializableEventListener, Serializable {

	

	/**
	 * Returns silently when either argument is null. A "pmtEngine" event without a subreport
	 * request does nothing.
	 */
	public void processRequest(RequestEvent event, RenderRequest renderRequest) throws ReportSDKExceptionBase {
		if(event == null || renderRequest == null)
			return;

		SubreportRequest subreport = renderRequest.getSubreportRequest();
		ParamPanel paramPanel = renderRequest.getParamPanel();
		// A "paramPanel" event that has no panel, or an event with any other target, falls through
		// to applyPromptValues when a subreport request exists.
		if ("pmtEngine".equals(event.getTarget()) && subreport != null)
		{
			this.runPromptingEngine(subreport, event, renderRequest);
		} else if ("paramPanel".equals(event.getTarget()) && paramPanel != null)
		{
			this.applyParamPanelValues(paramPanel, event, renderRequest);
		} else if(subreport != null)
		{
			//apply prompt values to rreport section.
			this.applyPromptValues(subreport, event, renderRequest);
		}
	}

	/**
	 * Wraps each JSON entry in a JSONParameter and reduces its name with extractParamName and the
	 * report name. The entry's values go to the matching field in both the request-context fields
	 * and the interactive params. Afterwards the interactive params are applied to settings, the
	 * value store is updated, the prompt section is reset and settings are invalidated.
	 */
	private void applyParamPanelValues(ParamPanel paramPanel,
			RequestEvent requestEvent, RenderRequest renderRequest) throws ReportSDKExceptionBase {
		// Get the parameters from the dialog and store them in the RequestContext.
		if(paramPanel != null && renderRequest != null && requestEvent != null)
		{
			JSONArray parameters = requestEvent.getJSONParameters();
			ViewerSettings settings = renderRequest.getViewerSettings();
			if(parameters != null && settings != null)
			{
				// The two collections are updated independently. A name that is missing from one
				// of them is skipped there by setParamValues.
				Fields fields = ParametersHelper.getParamsFromRequestContext(settings.getRequestContext());
				Fields interactiveParams = settings.getInteractiveParams();

				for(Iterator iter = parameters.iterator(); iter.hasNext();)
				{
					Object next = iter.next();
					// Each array element is cast to JSONObject, so an entry that is not an object
					// throws ClassCastException.
					JSONParameter param = new JSONParameter((JSONObject)next);
					String name = ParametersHelper.extractParamName(param.getName(), param.getReportName());
					if(fields != null)
					{
						this.setParamValues(name, param.getReportName(), fields, param.getValues());
					}

					if(interactiveParams != null)
					{
						this.setParamValues(name, param.getReportName(), interactiveParams, param.getValues());
					}

				}
				// Applied once after the loop, so every submitted value is in place before
				// settings take them.
				settings.applyParams(settings.getInteractiveParams());
			}

			// The value store update, prompt section reset and invalidation run even when no
			// parameters were sent.
			ParamValueStore paramValueStore = renderRequest.getParamValueStore();
			if(paramValueStore != null)
			{
				paramValueStore.update(settings);
			}

			ActionState actionState = renderRequest.getPromptSection();
			if(actionState != null)
			{
				actionState.reset();
			}

			if(settings != null)
			{
				settings.invalidate();
			}
		}
	}
	
	
	
	/**
	 * Stops without change at the first missing link among settings, interactive params, request
	 * context and context fields. Otherwise it picks the interactive subset of the request-context
	 * fields and passes it, together with the viewer's interactive fields, to
	 * ParametersHelper.updateFields.
	 */
	private void syncFieldsFromRequestContext(ViewerSettings settings)
	{
		if (null!=settings)
		{
			Fields fields = settings.getInteractiveParams();
			if (null!=fields)
			{
				RequestContext rctx = settings.getRequestContext();
				if (null!=rctx)
				{
					Fields rctxFields = ParametersHelper.getParamsFromRequestContext(rctx);
					if (null!=rctxFields)
					{
						Fields interactive = ParametersHelper.findInteractiveParams(rctxFields);
						ParametersHelper.updateFields(interactive, fields);
					}
				}
			}
		}		
	}
	

	/**
	 * Acts only in PROMPT view mode, with prompting enabled and not yet handled, and with a
	 * subreport request. It then loads the subreport fields (second argument true) and marks the
	 * subreport dirty if needsRefresh says so. A null field set is thrown as a
	 * WebReportingException with the localized programming-error message.
	 */
	public void checkPromptFields(ValidationEvent event, RenderRequest renderRequest) throws ReportSDKExceptionBase {
		if (renderRequest !=null && renderRequest.getViewerSettings() != null)
		{
			ViewerSettings settings = renderRequest.getViewerSettings();
			SubreportRequest subreport = renderRequest.getSubreportRequest();
			
			if (renderRequest.getViewMode()==ViewMode.PROMPT && 
					settings.isPromptEnabled() &&
					!settings.isPromptHandled() &&
					subreport != null)
			{
				Fields rptFields = subreport.loadFields(settings, true);
				if (null==rptFields)
				{
					throw new WebReportingException(0,
							CrystalReportViewerResourceManager.getString(
									"Error_ProgrammingError",
									settings.getLocale()));
				}
				if (subreport.needsRefresh(rptFields))
				{
					subreport.setDirty(true);
				}				
			}
		}
	}
	
	/**
	 * Loads the interactive parameter fields if they are not loaded yet.
	 */
	public void ensureFieldsLoaded(FieldLoadEvent event, RenderRequest renderRequest) throws ReportSDKExceptionBase {
		if (renderRequest !=null && renderRequest.getViewerSettings() != null)
		{
			ViewerSettings settings = renderRequest.getViewerSettings();
			if (null!=settings)
			{
				// Loading happens only while interactive params are null. An empty list counts as
				// loaded and is not fetched again.
				if (null==settings.getInteractiveParams())
				{
					loadInteractiveParams(settings);
				}
				PromptSection promptSection = renderRequest.getParamPanel();
				if (promptSection != null && promptSection.isActive())
				{
					// Fields is assigned to an ArrayList here, so size() on it counts the
					// interactive params.
					ArrayList interactive = settings.getInteractiveParams();
					// A null list, which remains when loading found nothing, or an empty list
					// turns the active panel off.
					if(interactive==null || interactive.size()==0)
					{
						promptSection.setActive(false);
					}
				}
			}
		}
	}
	
	/**
	 * Reads every parameter from the report source using the request context and param options
	 * (both flags true), then keeps the interactive subset in settings. The full set is stored as
	 * params only when at least one interactive param exists. A null result from the source leaves
	 * interactive params null, so ensureFieldsLoaded tries again on its next call.
	 */
	private void loadInteractiveParams(ViewerSettings settings) throws ReportSDKExceptionBase
	{
		if(settings != null)
		{
			Fields all = ParametersHelper.getParamsFromReportSource(settings.getReportSource(), 
					settings.getRequestContext(), true, true, settings.getParamOptions());
			if (null!=all)
			{
				Fields interactive = ParametersHelper.findInteractiveParams(all);
				settings.setInteractiveParams(interactive);
				if (interactive!=null && interactive.size()>0)
				{
					settings.setParams(all);
				}
			}
		}	
	}
	
	/**
	 * Looks the field up by name and report name. An index below zero, or a field that does not
	 * implement IParameterField, leaves the collection unchanged.
	 */
	private void setParamValues(String name, String reportName, Fields fields, Values values)
	{
		//Find the parameter field in the fields and set the new values
		if(fields != null && name != null)
		{
			int index = ParametersHelper.findFieldInCollection(name, reportName, fields);
			if(index>=0)
			{
				Object field = fields.get(index);
				if (field instanceof IParameterField)
				{
					IParameterField paramField = (IParameterField)field;
					paramField.setCurrentValues(values);
				}
			}
		}
	}
	
	/**
	 * Reads one request parameter per report field and replaces that field's current values with
	 * the parsed results. It then stores all fields into settings and clears the subreport's dirty
	 * flag. If the subreport has no fields, nothing is changed.
	 */
	private void applyPromptValues(SubreportRequest subreport, RequestEvent event, RenderRequest renderRequest) throws ReportSDKExceptionBase 
	{
		
		ViewerSettings settings = renderRequest.getViewerSettings();
		//Get the fields for the report section
		Fields fields = subreport.getReportFields(settings);
		if(fields == null)
		{
			return;
		}

		String parameterName = "promptex-";
		int fieldCount = fields.size();
		for (int index = 0; index < fieldCount; index++)
		{
			IParameterField field = null;
			// Every entry is cast to IParameterField, so the collection must hold only parameter
			// fields.
			field = (IParameterField)fields.getField(index);			
			IField field2 = (IField)field;
			
			String name = field2.getName();
			String reportName = field.getReportName();
			if(reportName == null)
			{
				reportName = "";
			}
			
			// Example: a field at index 2 with a null report name (treated as "") and name
			// "Region" gives "promptex-" + removeSpecialCharacters("Region") + "2". The trailing
			// index keeps keys distinct when two names reduce to the same text.
			String key = parameterName + StaticStrings.removeSpecialCharacters(reportName + name) + index;
			
			String dataTypeStr = null;
			try
			{
				dataTypeStr = event.getRequestParameters().getParameter(key);				
			} catch (Exception e)
			{
				WebReportingException.throwWebReportingException(0, e.getLocalizedMessage(), e);
			}

			// A missing parameter or the PARAM_EMPTY marker leaves the field's current values as
			// they were.
			if (dataTypeStr != null && dataTypeStr.compareTo(StaticStrings.PARAM_EMPTY) != 0)
			{
				Values currValues = field.getCurrentValues();
				// Clears the list in place before the new values are added to it.
				currValues.removeAll(currValues);
				if (field.getAllowMultiValue() == false)
				{
					// Single-value field: one parse. On failure currValues becomes null, so the
					// field is not reassigned below.
					try
					{
						ParametersHelper.setParameterFieldValue(field, currValues, dataTypeStr, settings.getValueLocale());
					} catch (ReportSDKException e)
					{
						currValues = null;
					}
				} else
				{
					// Multi-value field: a non-empty string is split on PARAM_MULT_SEPARATOR and
					// each token is parsed. With tokens "a", "b", "x" where "x" fails, "a" and "b"
					// are added, then currValues becomes null and nothing is set.
					if (dataTypeStr.equals("") == false)
					{
						TokenIterator toke = new TokenIterator(dataTypeStr, 
								StaticStrings.PARAM_MULT_SEPARATOR);
						while (toke.hasMoreTokens())
						{
							String aValue = toke.nextToken();
							try
							{
								ParametersHelper.setParameterFieldValue(field, currValues, aValue, settings.getValueLocale());
							} catch (ReportSDKException e)
							{
								currValues = null;
								break;
							}
						}
					} else
					{
						// Here the empty string is passed directly, and an exception from this
						// call is not caught, so it leaves the method.
						ParametersHelper.setParameterFieldValue(field, currValues, dataTypeStr, settings.getValueLocale());
					}
				}
				// Only a non-empty result that parsed without error is written back.
				if (currValues!=null && currValues.size()>0)
				{
					field.setCurrentValues(currValues);
				}
			}
		}
		
		// Runs after the loop even if no request parameter matched any field.
		settings.setParams(fields);
		subreport.setDirty(false);
	}
	
	/**
	 * Works only when the report source also implements IPromptEngine. It reads values, context
	 * handle and context from request parameters whose keys are the SubreportRequest prefixes plus
	 * the viewer name, and hands them to the engine as PromptingHTMLFeedback. The result is
	 * applied to the subreport with the request locale, then the interactive fields are synced.
	 */
	private void runPromptingEngine(SubreportRequest subreport, 
			RequestEvent requestEvent, 
			RenderRequest renderRequest) 
	throws ReportSDKExceptionBase 
	{
		ViewerSettings settings = renderRequest.getViewerSettings();

		IReportSource reportSource = settings.getReportSource();
		if (false == (reportSource instanceof IPromptEngine))
		{
			return;
		}
		IPromptEngine promptingEngine = (IPromptEngine)reportSource;
		com.dranetor.sdk.prompting.PromptingHTMLFeedback promptingFeedback = 
			new PromptingHTMLFeedback();
		String values = null;
		String contextHandle = null;
		String context = null;
		try
		{
			String reportName = settings.getViewerName();
			values = requestEvent.getRequestParameters().getValue(
					SubreportRequest.VALUES_PREFIX + reportName);
			contextHandle = requestEvent.getRequestParameters().getParameter(
					SubreportRequest.CONTEXT_HANDLE_PREFIX + reportName);
			context = requestEvent.getRequestParameters().getValue(
					SubreportRequest.CONTEXT_PREFIX + reportName);
		} catch (Exception e) 
		{
			// Any failure while reading request parameters becomes a WebReportingException
			// carrying the original message and cause.
			WebReportingException.throwWebReportingException(0, e.getLocalizedMessage(), e);
		}

		promptingFeedback.setValues(values);
		promptingFeedback.setContextHandle(contextHandle);
		promptingFeedback.setContext(context);

		IPromptingResult result = null;
		try 
		{
			result = promptingEngine.processPrompting(promptingFeedback);
		} catch (PromptingException e) 
		{
			WebReportingException.throwWebReportingException(0, e.getLocalizedMessage(), e);
		}
		// A null result ends the call with nothing applied and no sync.
		if (null==result) return;

		subreport.applyPromptResult(
				result, renderRequest,
				null,
				null,
				requestEvent.getLocale());
		
		// After applying prompt results, sync view interactive fields, if present
		this.syncFieldsFromRequestContext(settings);
	}
	/**
	 * Finds the interactive param matching the grid parameter by extracted name and report name.
	 * It shows the matching field through the subreport request using form name viewer name +
	 * "_promptDlg_form", for example "viewer1_promptDlg_form". Nothing is shown when settings, the
	 * parameter, the interactive list or a match is missing.
	 */
	public void showParamDialog(ParamEvent paramEvent, RenderRequest renderRequest) throws ReportSDKExceptionBase {
		if (null == renderRequest || null == renderRequest.getViewerSettings())
		{
			return;
		}
		
		ViewerSettings viewerSettings = renderRequest.getViewerSettings();
		IReportSource reportSource = viewerSettings.getReportSource();
		JSONParameter paramFromGrid = paramEvent.getParameter();
		
		if (paramFromGrid==null) return;
		
		Fields interactiveParams = viewerSettings.getInteractiveParams();
		if (interactiveParams == null) return;

		String reportName = paramFromGrid.getReportName();
		int index = ParametersHelper.findFieldInCollection(
				ParametersHelper.extractParamName(paramFromGrid.getName(), reportName), 
				reportName, interactiveParams);

		Object field = null;
		if(index>=0)
		{
			field = interactiveParams.get(index);
		}

		// A field not found (index below zero) stays null and also fails this test, so both cases
		// return here.
		if (!(field instanceof IParameterField))
		{
			return;
		}
		
		Fields fields = new Fields();		
		
		PropertyBag props = ((Field)field).getAttributes(); 
		// containsKey is checked first, so a field without the IsDCP attribute takes the
		// single-field path.
		if (props.containsKey("IsDCP") && props.getBooleanValue("IsDCP"))
		{
			fields.addAll(findDcpGroupFields(interactiveParams, (Field)field));
		} else {		
			fields.add(field);
		}

		SubreportRequest subreport = renderRequest.getSubreportRequest();
		if (subreport != null)
		{
			subreport.setFormName(viewerSettings.getViewerName() + "_promptDlg_form");
			subreport.showFields(fields, reportSource, renderRequest);
		}
	}

	/**
	 * Collects, in interactive-list order, every interactive param flagged IsDCP whose PGURI and
	 * report name equal those of the given field. The given field meets these tests itself, so it
	 * is always part of the result.
	 */
	private Fields findDcpGroupFields(Fields interactiveParams, Field field)
	{
		Fields matchedParams = new Fields();

		String pguri = field.getAttributes().getStringValue("PGURI");

		for (Object aField : interactiveParams)
		{
			if (((Field)aField).getAttributes().getBooleanValue("IsDCP") &&
				pguri.equals(((Field)aField).getAttributes().getStringValue("PGURI")))
			{
				if (sameReportName((IParameterField)field, (IParameterField)aField))
				{
					matchedParams.add(aField);
				}
			}
		}
		return matchedParams;
	}

	/**
	 * Null-tolerant equality: two nulls match, a single null never matches, otherwise
	 * String.equals decides.
	 */
	private boolean sameReportName(IParameterField field1, IParameterField field2)
	{
		String name1 = field1.getReportName();
		String name2 = field2.getReportName();
		
		if (name1==null && name2==null) return true;
		if (name1==null || name2==null) return false;

		return name1.equals(name2);
	}

	
}
