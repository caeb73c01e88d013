package com.torvevia.report.web.command;

import com.torvevia.report.web.ICrystalCommandBuilder;
import com.torvevia.report.web.event.ParamEvent;
import com.torvevia.report.web.event.ReportEvent;
import com.torvevia.report.web.render.RenderComponent;
import com.torvevia.report.web.shared.ParametersHelper;
import com.torvevia.report.web.shared.StaticStrings;
import com.torvevia.report.web.shared.TokenIterator;
import com.torvevia.report.web.shared.WebReportingException;
import com.torvevia.report.web.viewstate.ViewerState;
import com.dranetor.client.helper.LocaleID;
import com.dranetor.sdk.occa.report.data.ConnectionInfos;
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
import com.dranetor.sdk.prompting.IPromptingHTMLRenderOption;
import com.dranetor.sdk.prompting.IPromptingHTMLRenderResult;
import com.dranetor.sdk.prompting.IPromptingInfoProvider;
import com.dranetor.sdk.prompting.IPromptingOption;
import com.dranetor.sdk.prompting.IPromptingRenderResult;
import com.dranetor.sdk.prompting.IPromptingResolveUnits;
import com.dranetor.sdk.prompting.IPromptingResult;
import com.dranetor.sdk.prompting.IPromptingUnits;
import com.dranetor.sdk.prompting.PromptingException;
import com.dranetor.sdk.prompting.PromptingHTMLFeedback;
import com.dranetor.sdk.prompting.PromptingHTMLRenderOption;
import com.dranetor.sdk.prompting.PromptingOption;
import com.dranetor.sdk.prompting.report.Util;

import java.util.EventListener;

/**
 * Prompt page that asks for parameter values either through the report source's prompt engine,
 * producing HTML, or by reading posted "promptex-" request parameters. It starts disabled and
 * enables itself only when prompting has to be shown.
 */
public class HtmlPromptPage extends ParameterCommand {
	private String htmlContent = null;	
	private String formId = null;
	private Fields fields = null;
	/**
	 * These prefixes are joined with the viewer name to build the HTML element IDs.
	 * handlePromptingEvent reads the submitted values back under the same names, so both sides
	 * must keep the same prefixes.
	 */
	public static String ValueIdPrefix = "ValueID";
	public static String ContextHandleIdPrefix = "ContextHandleID";
	public static String ContextIdPrefix = "ContextID";
	
	/**
	 * Constructor
	 * 
	 * @param promptingState
	 * 			The object that encapsulates the prompting state
	 */
	public HtmlPromptPage(PromptingState promptingState) {
		this.promptingState = promptingState;
		setEnabled(false);
	}
	
	/**
	 * Indicates the command's name.
	 */
	@Override
	public String getCommandName() {
		return StaticStrings.PROMPTING_TYPE_HTML;
	}
	
	/**
	 * Gets the HTML content.
	 * 
	 * @return The HTML content
	 */
	public String getHtml() {
		return this.htmlContent;
	}
	
	/**
	 * Sets the HTML content.
	 * 
	 * @param html
	 * 			The HTML content
	 */
	public void setHtml(String html) {
		this.htmlContent = html;
	}
		
	/**
	 * Gets the report fields that need to be prompted for their values.
	 * 
	 * @return Report fields to prompt for
	 */
	public Fields getFields() {
		return this.fields;
	}
	
	/**
	 * Sets the report fields that need to be prompted for their values.
	 * 
	 * @param fields Report fields to prompt for
	 */
	public void setFields(Fields fields) {
		this.fields = fields;
	}
	
	/**
	 * Constructs the HTML parameters from scratch or from report state information
	 * 
	 * @param rs the viewer state
	 * @param mergeReportState a <code>boolean</code> variable indicating whether the built fields should be merged with the viewer state
	 * @return the report's fields
	 * @throws ReportSDKExceptionBase upon Crystal Report Java SDK exceptions
	 */
	@Override
	public Fields buildParameters(ViewerState rs, boolean mergeReportState) throws ReportSDKExceptionBase
	{
		Fields newFields = null;
		// The prompting state's fields take part only when the viewer state is not merged in.
		Fields params = loadParameters(rs, false, true);
		
		if (mergeReportState) {
			newFields = mergeReportState(rs, params);
		}
		else {
			newFields = ParametersHelper.MergeParameterFields(promptingState.getParameterFields(), params);
		}
		
		return newFields;
	}
	
	/**
	 * Handles the report event by prompting for parameter values.
	 * 
	 * @param vc
	 * 			The viewer container
	 * @param event
	 * 			The report event
	 * @param respondTo
	 * 			The parent handling the event 
	 * @return Boolean value indicating whether the parameter prompting is completed or not.
	 */
	@Override
	public boolean handleEvent(ViewerContainer vc, ReportEvent event, EventListener respondTo) throws ReportSDKExceptionBase
	{
		// Sources that implement IPromptEngine are prompted through the engine; all other sources
		// fall back to checking the fields directly.
		if (vc.getReportState().getReportSource() instanceof IPromptEngine) {
			return promptWithEngine(vc, event, respondTo);
		}
		else {
			return promptWithFields(vc, event, respondTo);
		}
	}
	
	private boolean promptWithEngine(ViewerContainer vc, ReportEvent event, EventListener respondTo) throws ReportSDKExceptionBase
	{
		// Starts disabled; handlePromptResult enables the page again when the engine rendered HTML
		// or resolved values in update mode.
		setEnabled(false);
		
		IReportSource reportSource = null;
		PropertyBag promptingInfo = null;
		RequestContext rc = null;
		ViewerState rs = vc.getReportState();
		
		reportSource = rs.getReportSource();
		if (!(reportSource instanceof IPromptEngine))
			return false;
		
		// get prompting info
		rc = rs.getRequestContext();
		promptingInfo = reportSource.getParamPromptingInfo(ParametersHelper.getPromptingRequestInfo(rc, false, true));
		if (promptingInfo == null)
			return false;

		
		// Current values held in the viewer state are pushed into the prompting info so that the
		// engine pre-fills them.
		Util.applyParameterCurrentValuesToPromptingInfo(promptingInfo,
				vc.getReportState().getPromptingHelperFields());
		// prompt
		IPromptingResult pr = startPrompting(promptingInfo, (IPromptEngine) reportSource, vc, false);
		if (pr == null)
			return false;
		
		// handle the prompting result
		return handlePromptResult(pr, vc, event, respondTo, false);
		
	}
	
	private IPromptingOption buildPromptingOption(ViewerState rs, boolean cancelable, boolean displayTitle)
	{
		// set basic info.
		PromptingOption po = new PromptingOption();
		
		// When no form ID has been set, the viewer's context path is used as the form ID.
		String formId = this.formId;
		if (this.formId == null) {
			formId = rs.getContextPath();
		}
		PromptingHTMLRenderOption pho = new PromptingHTMLRenderOption();
		pho.setFormID(formId);
		
		String crystalId = rs.getViewerName();		
		pho.setContextHandleID(HtmlPromptPage.ContextHandleIdPrefix + crystalId);
		pho.setContextID(HtmlPromptPage.ContextIdPrefix + crystalId);
		pho.setValueID(HtmlPromptPage.ValueIdPrefix + crystalId);		
		// The postback URL is only the literal "http". Submission goes through the submit method
		// built from the command builder below.
		pho.setPostbackURL("http");
		pho.setResourceURL(rs.getResourcePrefix() + "prompting");
		if (!displayTitle)
		{
			pho.setTitle("");
			pho.setHideUnitTitle(true);
		}
		pho.setLocaleID(new LocaleID(rs.getLocale()));
		pho.setPVL(new LocaleID(rs.getReportLocale()));
		// No form tag is written, because the prompt HTML goes inside a form that the page already
		// provides, identified by formId.
		pho.setWriteFormTag(false);
		
		ICrystalCommandBuilder icb = rs.getCommandBuilder();
		// The command builder is shared viewer state, so setting its command name here changes
		// what later commands built from it produce.
		icb.setCommandName("crprompt_pmtEngine");		
		icb.addUnmatchedCommand(formId);
		pho.setSubmitMethod(icb.getCommandString(false));		
		
		if (cancelable) {
			pho.setWriteButton(IPromptingHTMLRenderOption.ButtonID.cancel, true);
			rs.getCommandBuilder().setCommandName("crprompt_cancel");		
			pho.setCancelMethod(rs.getCommandBuilder().getCommandString(false));
		}
		
		// list-of-values batch size
		int pv = rs.getTreeHeight();
		pho.setLOVBatchSize(pv);
		
		po.setRenderOption(pho);
		
		return po;
	}
	
	private boolean promptWithFields(ViewerContainer vc, ReportEvent event, EventListener respondTo) throws ReportSDKExceptionBase
	{
		setEnabled(false);
		
		Fields flds = buildParameters(vc.getReportState(), true);
		if (flds == null) {
			return false;
		}
		
		// A true result means prompting is required. In that case, if printing is enabled, the
		// prompt page is enabled and the event is applied.
		if (checkParameters(flds))
		{
			if (!vc.getReportState().isPrintEnabled()) {
				return false;
			}
			
			setEnabled(true);
			applyEvent(event);
			
			return true;
		}
		
		return this.processEvent(vc, event, respondTo);
	}
	
	@Override
	public boolean checkParameters(Fields flds) {
		boolean promptingRequired = false;
		
		if (flds == null) {
			return promptingRequired;
		}
		
		int nrFields = flds.size();
		
		for (int i = 0; i < nrFields; i++) {
			IField fld = flds.getField(i);
			
			// The scan stops at the first field that is not a parameter field, so any fields after
			// it are never checked.
			if (!(fld instanceof IParameterField)) {
				break;
			}
			
			IParameterField prmField = (IParameterField) fld;
			Values vals = null;			
			
			try {
				vals = prmField.getCurrentValues();				
			}
			catch (Exception e) {
				// the current values could not be read; clear them
				prmField.setCurrentValues(null);
				vals = null;
			}
			
			if (vals == null || vals.size() == 0) {
				promptingRequired = true;
				break;
			}
		}
		
		return promptingRequired;
	}
	
	
	/**
	 * Status 1 means the engine rendered HTML to show. Status 0 means the values were resolved and
	 * the fields are updated. Any other status returns true with no change.
	 */
	public boolean handlePromptResult(IPromptingResult promptingResult, ViewerContainer vc, ReportEvent event, EventListener respondTo, boolean cancelable) throws ReportSDKExceptionBase {
		boolean bResult = false;

		if (promptingResult == null) {
			return bResult;
		}
		
		ViewerState rs = vc.getReportState();
		IReportSource reportSource = rs.getReportSource();		
		if (!(reportSource instanceof IPromptEngine)) {
			return bResult;
		}
			
		if (promptingResult.getStatus() == 1)
		{
			IPromptingRenderResult renderResult = promptingResult.getRenderResult();
			IPromptingHTMLRenderResult htmlRenderResult = null;
			
			if (!(renderResult instanceof IPromptingHTMLRenderResult)) {
				return bResult;
			}
			htmlRenderResult = (IPromptingHTMLRenderResult) renderResult;
			// store the HTML result 
			htmlContent = htmlRenderResult.getHTML();
			
			if (!rs.isPrintEnabled()) {
				return bResult;
			}
			
			setEnabled(true);
			this.applyEvent(event);
			
			bResult = true;
		}
		else if (promptingResult.getStatus() == 0)
		{
			IPromptingResolveUnits resolveUnits = promptingResult.getResolveUnits();
			
			PropertyBag propbag;
			propbag = reportSource.resolveParamPromptingResult(ParametersHelper.getPromptingRequestInfo(rs.getRequestContext(), false, true), resolveUnits);
			// update the fields...
			Fields promptedFields = (Fields) propbag.get("Parameters");
			ConnectionInfos connInfos = (ConnectionInfos) propbag.get("DBConns");
			
			if(promptedFields != null) {
			
				if(RefreshMode.UPDATE.equals(vc.getMode())) {
					setEnabled(true);
				}
				// With cancelable set, the prompted fields are stored as they are. Otherwise they
				// are merged into a fresh read of all fields and into the report state, and the
				// interactive subset becomes the current parameters.
				if (cancelable) {
					// just store the prompted fields and
					// do not recompute any dynamic or default values based on those parameters
					setFields(promptedFields);
					rs.setCurrentParameterFields(this.fields);
				}
				else {					
					Fields allFields = ParametersHelper.getParamsFromReportSource(rs.getReportSource(),
																				  rs.getRequestContext(),
																				  true, 
																				  true,
																				  rs.getTreeHeight());				
					// merge the prompted field's values with all fields
					this.mergeFieldValues(promptedFields, allFields);
					mergeReportState(rs, allFields);
					rs.setInteractiveParameterFields(ParametersHelper.findInteractiveParams(allFields));
					rs.setCurrentParameterFields(rs.getInteractiveParameterFields());
				}
			}
			
			if (connInfos != null) {
				DatabaseLogonHandler.storeLogons(rs, connInfos);				
			}
			// processEvent runs even when no fields came back, for example when only database
			// logons were returned.
			bResult = this.processEvent(vc, event, respondTo);
		}
		else
		{
			bResult = true;
		}
		
		return bResult;
	}

	@Override
	public RenderComponent createRenderer() {
		return new com.torvevia.report.web.render.FieldsPromptRenderer();
	}
	
	/**
	 * Renders the engine's HTML for the given parameters with a cancel button. The page is enabled
	 * only when HTML was actually produced; on every other path it is left as it was.
	 */
	public void applyPromptValues(Fields parameters, IReportSource reportSource, ViewerContainer vc) throws ReportSDKExceptionBase {
		if (parameters == null || vc == null || vc.getReportState() == null) {
			return;
		}
		
		if (!(reportSource instanceof IPromptEngine)) {
			return;
		}		
	
		PropertyBag params = reportSource.getParamPromptingInfo(ParametersHelper.getPromptingRequestInfo(vc.getReportState().getRequestContext(), false, false).getReportStateInfo(), parameters, null);
		
		if (params == null) {
			return;
		}
		else {
			Util.applyParameterCurrentValuesToPromptingInfo(params, vc.getReportState().getPromptingHelperFields());
		}
		
		IPromptingResult result = startPrompting(params, (IPromptEngine) reportSource, vc, true);
		
		if (result == null || result.getStatus() != 1) {
			return;
		}	
		
		IPromptingRenderResult renderResult = result.getRenderResult();		
		
		if (!(renderResult instanceof IPromptingHTMLRenderResult)) {
			return;
		}
			
		// store the HTML result 
		setHtml(((IPromptingHTMLRenderResult) renderResult).getHTML());
		setEnabled(true);
	}

	/**
	 * Returns null, rather than throwing, when any input is missing or the bag has no usable
	 * "Units" and "InfoProvider" entries. Engine failures are rethrown as WebReportingException.
	 */
	private IPromptingResult startPrompting(PropertyBag params, IPromptEngine promptingEngine, ViewerContainer vc, boolean startCancelable) throws WebReportingException
	{
		IPromptingResult pr = null;
		if (params == null || promptingEngine == null || vc == null || vc.getReportState() == null) {
			return pr;
		}
		
		ViewerState rs = vc.getReportState();
		
		// Titles are hidden in update refresh mode.
		boolean displayTitle = !RefreshMode.UPDATE.equals(vc.getMode());
		
		Object units = params.get("Units");
		Object infoProvider = params.get("InfoProvider");
		
		if (!(units instanceof IPromptingUnits) || !(infoProvider instanceof IPromptingInfoProvider)) {
			return pr;
		}		
		IPromptingUnits pUnits = (IPromptingUnits) units;
		IPromptingInfoProvider pInfoProvider = (IPromptingInfoProvider) infoProvider;
		
		// start prompting
		IPromptingOption po = buildPromptingOption(rs, startCancelable, displayTitle);
		
		try {
			pr = promptingEngine.startPrompting(pUnits, pInfoProvider, po);
		}
		catch (PromptingException pe) {
			WebReportingException.throwWebReportingException(0, pe.getLocalizedMessage(), pe);
		}
		
		return pr;
	}

	/**
	 * @return Returns the formId.
	 */
	public String getFormId() {
		return formId;
	}

	/**
	 * Sets the formId.  The default is the context path.
	 * @param formId The formId to set.
	 */
	public void setFormId(String formId) {
		this.formId = formId;
	}
	
	/**
	 * Handles the param command.
	 * 
	 * @param param the param event describing the command
	 * @param viewerContainer the viewer container
	 * @throws ReportSDKExceptionBase upon Crystal Report Java SDK exceptions
	 */
	@Override
	public void handleEvent(ParamEvent param, ViewerContainer viewerContainer) throws ReportSDKExceptionBase
	{
		String paramName = param.getParamName();
		
		// submission from the prompt engine
		if( "pmtEngine".equals(paramName) ) {
			handlePromptingEvent(param, viewerContainer);
		}
		else {
			handleParameterEvent(param, viewerContainer);
		}
	}
	
	private void handlePromptingEvent(ParamEvent param, ViewerContainer viewerContainer) 
	throws ReportSDKExceptionBase {
		ViewerState rs = viewerContainer.getReportState();
		IReportSource reportSource = rs.getReportSource();
		if (!(reportSource instanceof IPromptEngine)) {
			return;
		}	
		IPromptEngine pe = (IPromptEngine) reportSource;
		
		PromptingHTMLFeedback pf = new PromptingHTMLFeedback();
	
		// extract the values ID, context handle ID and context ID
		String valuesID = null;
		String contextHandleID = null;
		String contextID = null;
		try {
			String crystalId = rs.getViewerName();
			String id = HtmlPromptPage.ValueIdPrefix + crystalId;
			valuesID = param.getPromptSource().getDecodedParam(id);
			
			id = HtmlPromptPage.ContextHandleIdPrefix + crystalId;
			// The context handle is read encoded, while the values and the context are read
			// decoded.
			contextHandleID = param.getPromptSource().getEncodedParam(id);
			
			id = HtmlPromptPage.ContextIdPrefix + crystalId;
			contextID = param.getPromptSource().getDecodedParam(id);
		}
		catch (Exception e) {
			WebReportingException.throwWebReportingException(0, e.getLocalizedMessage(), e);
		}
		
		pf.setValues(valuesID);
		pf.setContextHandle(contextHandleID);
		pf.setContext(contextID); 
		
		IPromptingResult pr = null;
		// process the prompt result
		try {
			pr = pe.processPrompting(pf);
		}
		catch (PromptingException pe1) {
			WebReportingException.throwWebReportingException(0, pe1.getLocalizedMessage(), pe1);
		}
		
		if (pr == null) {
			return;
		}
		// param.isFlag() selects cancelable handling, so fields are stored without recomputing
		// defaults.
		handlePromptResult(pr, viewerContainer, null, null, param.isFlag());
		// update the interactive parameter fields from the request context
		restoreParameters(rs);
	}
	
	private void handleParameterEvent(ParamEvent param, ViewerContainer viewerContainer) 
	throws ReportSDKExceptionBase {
		ViewerState rs = viewerContainer.getReportState();
		Fields flds = getRequestParameters(rs);
		if (flds == null) {
			return;
		}
		
		// Each key is "promptex-", then the report name and field name with special characters
		// removed, then the field's index. For example, field "Region" at index 2 with no report
		// name gives "promptex-Region2", as long as removeSpecialCharacters leaves it unchanged.
		String PREFIX = "promptex-";
		
		// set the HTMLParameter fields values for all the command params that start with the PREFIX
		int nrFields = flds.size();
		StringBuffer valueKey = null;
		
		for (int i = 0; i < nrFields; i++) {
			String fieldValue = null;
			// This cast assumes getRequestParameters returns only parameter fields.
			IParameterField fld = (IParameterField) flds.getField(i);
			String fieldName = fld.getName();
			String reportName = fld.getReportName();
			if (reportName == null) {
				reportName = "";
			}
			
			// build the fields keys
			valueKey = new StringBuffer();
			valueKey.append(PREFIX);		
			valueKey.append(StaticStrings.removeSpecialCharacters((reportName + fieldName)));
			valueKey.append(i);
			
			String val = null;
			try {
				val = param.getPromptSource().getEncodedParam(valueKey.toString());
			}
			catch (Exception e) {
				WebReportingException.throwWebReportingException(0, e.getLocalizedMessage(), e);
			}
			
			// A missing value or PARAM_EMPTY leaves the field's current values untouched.
			if (val == null || val.compareTo(StaticStrings.PARAM_EMPTY) == 0) {
				continue;
			}
			
			// if the parameter field allows multi-values, get them out of the separated list
			Values currentValues = fld.getCurrentValues();
			// Existing values are cleared in place before the posted value or values are parsed
			// into the same collection.
			currentValues.removeAll(currentValues);
			
			if (!fld.getAllowMultiValue()) {
				try {
					ParametersHelper.setParameterFieldValue(fld, currentValues, val, rs.getReportLocale());
				}
				catch (ReportSDKException rse) {
					currentValues = null;
				}
			}
			else {
				if (!val.equals(""))
				{
					TokenIterator ti = new TokenIterator(val, StaticStrings.PARAM_MULT_SEPARATOR);
				
					while(ti.hasMoreTokens()) {
						String aValue = ti.nextToken();
						
						try {
							ParametersHelper.setParameterFieldValue(fld, currentValues, aValue, rs.getReportLocale());
						}
						catch (ReportSDKException rse) {
							// If any token fails to parse, the whole set is dropped; the field
							// keeps its now-cleared collection and setCurrentValues is skipped.
							currentValues = null;
							break;
						}														
					}
				}
				else
				{
					ParametersHelper.setParameterFieldValue(fld, currentValues, val, rs.getReportLocale());
				}
			}
						
			if (currentValues != null && currentValues.size() > 0) {
				fld.setCurrentValues(currentValues);
			}
		}
		
		// update the parameter fields 
		rs.updateParameterFields(flds);
		
		setEnabled(false);
	}
	
	/**
	 * Copies values from the request context's interactive parameters into the viewer state's
	 * interactive fields, and does nothing if any step yields null.
	 */
	private void restoreParameters(ViewerState rs)
	{
		if (rs == null) {
			return;
		}
		
		Fields newFields = null;
		
		newFields = rs.getInteractiveParameterFields();
		
		if (newFields == null) {
			return;
		}
		
		RequestContext rc = rs.getRequestContext();
		if (rc == null) {
			return;
		}
		Fields rsFields = ParametersHelper.getParamsFromRequestContext(rc);
		if (rsFields == null) {
			return;
		}
		rsFields = ParametersHelper.findInteractiveParams(rsFields);		
		ParametersHelper.updateFields(rsFields, newFields);		
	}
}
