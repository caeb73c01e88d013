package com.torvevia.report.web.command;

import com.torvevia.report.web.event.FilterEvent;
import com.torvevia.report.web.event.IEventQueue;
import com.torvevia.report.web.event.PromptEvent;
import com.torvevia.report.web.json.JSONArray;
import com.torvevia.report.web.json.JSONObject;
import com.torvevia.report.web.render.PageJsonProvider;
import com.torvevia.report.web.render.ParameterPanelRenderer;
import com.torvevia.report.web.request.AlbumObject;
import com.torvevia.report.web.request.ViewState;
import com.torvevia.report.web.request.ViewerController;
import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.torvevia.report.web.shared.JSONParameter;
import com.torvevia.report.web.shared.ParametersHelper;
import com.torvevia.report.web.shared.PromptDateHelper;
import com.torvevia.report.web.shared.WebReportingException;
import com.torvevia.report.web.viewstate.ReportViewerState;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.IParameterField;
import com.dranetor.sdk.occa.report.data.Values;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.text.DecimalFormatSymbols;
import java.util.Iterator;
import java.util.Locale;

/**
 * Applies edited parameter values and returns to the main view, and saves formatting options for
 * the parameter panel.
 */
public class PromptSettingsHandler extends ParamEventHandler {
	private boolean changed = false;

	public PromptSettingsHandler() {

	}

	@Override
	public PageJsonProvider getRenderer() {
		return new ParameterPanelRenderer();
	}

	public void markChanged() {
		changed = true;
	}

	@Override
	public void queueModelEvents(IEventQueue inQueue) {
		// Each call queues one more FilterEvent for this handler.
		inQueue.queueEvent(new FilterEvent(this));
	}

	private JSONObject buildFormatJson(ReportViewerState state) {
		JSONObject options = new JSONObject();
		// Single quotes are stripped from the patterns, so quoted literals lose their quotes; for
		// example "dd 'de' MMMM" becomes "dd de MMMM".
		options.put("dateFormat", PromptDateHelper.getDateFormat(state.getViewingLocale())
				.replaceAll("'", ""));
		// The time format takes no locale, unlike the date and date-time formats.
		options.put("timeFormat", PromptDateHelper.getTimeFormat().replaceAll("'", ""));
		options.put("dateTimeFormat", PromptDateHelper.getDateTimeFormat(state.getViewingLocale())
				.replaceAll("'", ""));
		Locale localre = state.getViewingLocale();
		// A null report locale falls back to English for the separators; Locale.GERMANY, for
		// example, gives "." for grouping and "," for decimals.
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(
				localre == null ? Locale.ENGLISH : localre);
		JSONObject numberFormat = new JSONObject();
		// Changing these key strings changes the JSON seen by the client.
		numberFormat.put("groupSeperator", String.valueOf(symbols.getGroupingSeparator()));
		numberFormat.put("decimalSeperator", String.valueOf(symbols.getDecimalSeparator()));
		JSONObject booleanFormat = new JSONObject();

		booleanFormat.put("true", CrystalReportViewerResourceManager.getString("Str_True",
				state.getViewingLocale()));
		booleanFormat.put("false", CrystalReportViewerResourceManager.getString("Str_False",
				state.getViewingLocale()));
		options.put("numberFormat", numberFormat);
		// The maximum number of default values is the maximum number of list values of the state.
		options.put("maxNumParameterDefaultValues", new Integer(state.getPageBufferSize()));
		options.put("booleanFormat", booleanFormat);
		return options;
	}

	/**
	 * Save the state data into the new viewer state.
	 * 
	 * @param inViewerState
	 *            new viewer state.
	 * @throws WebReportingException
	 */
	@Override
	public void saveState(ReportViewerState inViewerState) throws WebReportingException {
		// add the parameter option data
		if (inViewerState != null) {
			// Does not call the base saveReport, so the value list is not added to the pending
			// events; with a null state nothing is saved.
			JSONObject options = buildFormatJson(inViewerState);
			inViewerState.setContextJson(options);
		}
	}

	/**
	 * Applies the parameter values of the event and returns to the main view.
	 * 
	 * @param inEvent
	 *            the event with the parameter information.
	 * 
	 * @param inContainer
	 *            the requesting container.
	 */
	@Override
	public void handleParamEvent(PromptEvent inEvent, ViewerController inContainer)
			throws ReportSDKExceptionBase {
		// validate the parameter objects
		if ((null == inContainer) || (null == inEvent))
			return;

		// A null event or container returns before anything changes.
		JSONArray paramInfoArray = inEvent.getPromptValues();
		ReportViewerState state = inContainer.getReportState();
		// validate the apply object
		if ((paramInfoArray != null) && (null != state)) {
			// copy the report parameter values to the current update
			Fields reportFields = ParametersHelper.getParamsFromRequestContext(state
					.getRequestContext());
			// get the interactive field values
			Fields interactiveFields = state.getParameterFields2();
			// Every element must be a JSONObject or the cast throws ClassCastException. Each value
			// goes into both the request context fields and the interactive fields, and either set
			// is skipped when null. Names not found, or found on an entry that is not an
			// IParameterField, change nothing.
			for (Iterator pIt = paramInfoArray.iterator(); pIt.hasNext();) {
				// create the parameter for this item
				JSONParameter param = new JSONParameter((JSONObject) pIt.next());
				// get the name of the parameter
				String paramName = param.getName();
				// get just the parameter name portion for the string
				paramName = ParametersHelper.extractParamName(paramName, param.getReportName());
				// set into report fields
				if (null != reportFields)
					setParamValue(paramName, param.getReportName(), reportFields, param.getValues());
				// repeat for interactive fields
				if (null != interactiveFields)
					setParamValue(paramName, param.getReportName(), interactiveFields, param
							.getValues());
			}
			// the request context's fields, set above, are the ones the prompts take their
			// current values from
		}

		// return to main panel
		AlbumObject stateManager = inContainer.getPageViewer();
		// clear the drill down bit
		if (null != stateManager) {
			// The return to the main view runs even when no values were applied, and the state
			// passed here may be null.
			stateManager.storeViewerState(state);
		}
		// get the display options and clear the group tree
		ViewState groupTree = inContainer.getPageContext();
		// The group tree is reset before the view state is cleared, after the main view is
		// selected.
		if (null != groupTree)
			groupTree.reset();
		// clear the view state
		if (null != state)
			state.resetViewState();
	}

	/**
	 * Sets a parameter value string into the fields collection.
	 * 
	 * @param name
	 *            the name of the parameter to find.
	 * @param group
	 *            the report name of the parameter.
	 * @param fields
	 *            the fields collection to be changed.
	 * @param values
	 *            the values to set.
	 */
	private void setParamValue(String name, String group, Fields fields, Values values) {
		// validate arguments
		if ((null == fields) || (null == name))
			return;
		// find the parameter
		int index = ParametersHelper.findFieldInCollection(name, group, fields);
		// check for valid parameter object
		if (index >= 0) {
			// get the value object in the collection
			Object someField = fields.get(index);
			// verify the next value type
			if (someField instanceof IParameterField) {
				// set the current value into the parameter
				((IParameterField) someField).setCurrentValues(values);
			}
		}
	}
}
