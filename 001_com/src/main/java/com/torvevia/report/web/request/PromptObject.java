package com.torvevia.report.web.request;

import com.torvevia.report.web.ICrystalCommandBuilder;
import com.torvevia.report.web.event.IEventQueue;
import com.torvevia.report.web.event.PromptEvent;
import com.torvevia.report.web.event.ReportEvent;
import com.torvevia.report.web.event.ReportPartEvent;
import com.torvevia.report.web.event.StringEvent;
import com.torvevia.report.web.render.PageJsonProvider;
import com.torvevia.report.web.render.PromptPageRenderer;
import com.torvevia.report.web.viewstate.ReportViewerState;
import com.torvevia.report.web.shared.ParametersHelper;
import com.torvevia.report.web.shared.StaticStrings;
import com.torvevia.report.web.shared.TokenIterator;
import com.torvevia.report.web.shared.WebReportingException;
import com.dranetor.client.helper.LocaleID;
import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.IParameterField;
import com.dranetor.sdk.occa.report.data.ParameterField;
import com.dranetor.sdk.occa.report.data.ParameterFieldDiscreteValue;
import com.dranetor.sdk.occa.report.data.Values;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import com.dranetor.sdk.occa.report.reportsource.IPromptingRequestInfo;
import com.dranetor.sdk.occa.report.reportsource.IReportSource;
import com.dranetor.sdk.occa.report.reportsource.IReportStateInfo;
import com.dranetor.sdk.occa.report.reportsource.ReportStateInfo;
import com.dranetor.sdk.occa.report.reportsource.RequestContext;
import com.dranetor.sdk.occa.report.reportsource.RequestContextBase;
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

import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Parameter prompt component. For a report request it either renders the prompt engine's HTML or
 * checks the parameter fields for missing values. While enabled it holds the prompt to show, and
 * it applies submitted values. The dispatched flag lets the held-back event fire at most once
 * until it is cleared.
 */
public class PromptObject extends PromptHandlerBase
{
	// Prefixes used to identify hidden controls required for prompting library.
	// Appended to the unique id of each report to ensure uniqueness of static controls.
	public static String valueIdPrefix = "ValueID";	
	public static String contextHandleIdPrefix = "ContextHandleID";	
	public static String contextIdPrefix = "ContextID";	
	
	private boolean reuseParameterValuesOnRefresh = false;
	/**
	 * Pending values from setParameterFields. fetchFields merges them into freshly fetched fields,
	 * and applyParameters applies them once and then drops them.
	 */
	private Fields cachedFields = null;
	/**
	 * Set by fireEventOnce and cleared only by reset or setRendered(false).
	 */
	private boolean dispatched = false;
	
//	 the generated html from prompt engine (if applicable)
	private String html = null;
	
//	 Form id for the report being prompted.  Used for prompting engine integration.
	private String formId = null;
	
	/**
	 * This stores the resolved field definitions during prompting process.
	 */
	private Fields parameterFields = null;


	
	public PromptObject()
	{
		// Disabled until a prompt has to be shown.
		setEnabled(false);
	}

	/**
	 * Queues a model event for this component.
	 */
	public void queueModelEvents(IEventQueue queue)
	{
		queue.queueEvent(new ReportPartEvent(this));
	}
	
	/**
	 * @return Returns the html.
	 */
	public String getHtml()
	{
		return html;
	}

	/**
	 * @param html The html to set.
	 */
	public void setHtml(String html)
	{
		this.html = html;
	}

	/**
	 * @return Returns the resolved parameter fields.
	 */
	public Fields getResolvedFields()
	{
		return parameterFields;
	}

	/**
	 * @param parameterFields The resolved parameter fields to set.
	 */
	public void setResolvedFields(Fields parameterFields)
	{
		this.parameterFields = parameterFields;
	}
	
	/**
	 * @return Returns whether the parameter values are kept when the report is refreshed.
	 */
	public boolean isReuseParameterValuesOnRefresh()
	{
		return reuseParameterValuesOnRefresh;
	}

	/**
	 * @param reuse whether the parameter values are kept when the report is refreshed.
	 */
	public void setReuseParameterValuesOnRefresh(boolean reuse)
	{
		this.reuseParameterValuesOnRefresh = reuse;
	}

	/**
	 * Sets the parameter values to apply to the report on the next refresh.
	 *
	 * @param fields
	 */
	public void setParameterFields(Fields fields)
	{
		cachedFields = fields;
	}
		
	/**
	 * Retrieve the parameters stored in the request context
	 *
	 * @param context
	 * @return Fields
	 */
	public Fields getParameterFields(ReportViewerState context)
	{
		// get only paramfields from context
		return ParametersHelper.getParamsFromRequestContext(context.getRequestContext());
	}	
	
	/**
	 * Returns the parameter fields of the report source with their current values
	 * taken either from the report state or from the cached fields.
	 * 
	 * @param resolve if true, the fields are stored in the report state;
	 * otherwise the current values of the cached fields are merged into them.
	 *
	 * @return Fields
	 */
	public Fields loadParameterFields(ReportViewerState context, boolean resolve) throws ReportSDKExceptionBase
	{
		Fields ret = null;
	
		Fields paramFields  = fetchReportParams(context, false, true);
		// The fetched fields have their current values cleared. In the non-resolve path, only
		// fields matched in the cache get values back.
		if (resolve)
		{
			// Merges into any collection the report state already holds. The returned collection
			// is the state's, which may differ from paramFields.
			ret = storeReportStateParams(context, paramFields);
		}
		else
		{
			// merge the current values of the cached fields with the fetched fields
			ret = mergeCurrentValues(cachedFields, paramFields);
		}
		
		return ret;
	}	
		
	/**
	 * Returns the parameter fields to show on the prompt page: the report source's fields with
	 * the pending parameter values merged in, not stored in the report state.
	 */
	public Fields fetchFields(ReportViewerState context) throws ReportSDKExceptionBase
	{
		return loadParameterFields(context, false);
	}

	/**
	 * Get fields from the report source.
	 * 		 
	 * @param preserveCurrentValues passed on to the report source query
	 * @param clearCurrentValues if true, the current values of the returned fields are cleared
	 * @return Fields
	 */
	private Fields fetchReportParams(ReportViewerState context, boolean preserveCurrentValues, boolean clearCurrentValues) throws ReportSDKExceptionBase
	{
		Fields ret = ParametersHelper.getParamsFromReportSource(context.getReportSource(), context.getRequestContext(), 
			preserveCurrentValues, true, context.getPageBufferSize());
		
		/* 
		 * Clear the current values in each field by setting it to NULL.
		 */
		if (clearCurrentValues &&
			ret != null)
		{
			ParameterField field = null;

			// Every entry is cast to ParameterField, so the fetched collection must hold only
			// parameter fields.
			for (int i = 0; i < ret.size(); i++)
			{
				field = (ParameterField) ret.getField(i);
				if (field != null)
					field.setCurrentValues(null);
			}
		}

		return ret;
	}

	/**
	 * Update the current values of the target fields with those in the source fields
	 * where field names match.
	 * 
	 * NOTE: This method is destructive to the targetFields.
	 *
	 * @param sourceFields
	 * @param targetFields
	 * @return Fields
	 */
	private Fields mergeCurrentValues(Fields sourceFields, Fields targetFields)
	{
		IParameterField origField = null;
		IParameterField resolvedField = null;
		Fields ret = targetFields;

		// A null cache returns the target unchanged, and a null target returns null whatever the
		// cache holds.
		if (sourceFields == null)
		{
			// no cache, return resolved value
			ret = targetFields;
		}
		else if (targetFields == null)
		{
			ret = null;
		}
		else
		{
			for (int i = 0; i < sourceFields.size(); i++)
			{
				IField temp = sourceFields.getField(i);
				// Parameter fields are expected to come first in the collection, so the first
				// non-parameter field ends the merge.
				if (!(temp instanceof IParameterField))
				{
					break;	// stop when no more parameter fields in collection
				}
				else
				{
					origField = (IParameterField) temp;
					// Returns -1 when no target field matches. Such source values are dropped, and
					// target fields with no source match keep whatever values they already have.
					int index = ParametersHelper.findFieldInCollection(origField, targetFields);
					if (index != -1)
					{
						resolvedField = (IParameterField) targetFields.getField(index);
						try
						{	
							resolvedField.setCurrentValues(origField.getCurrentValues());
						}
						catch (NumberFormatException e)
						{
							// values that cannot be applied to the field are ignored
							;
						}
						catch (IllegalArgumentException e)
						{
							// values that cannot be applied to the field are ignored
							;
						}
					}
				}
			}	// for each field in source
		}	// not null target fields
		
		return ret;
	}

	/**
	 * Store the specified parameters in the report state that's available at the current
	 * context.
	 * If the report state already has stored parameter objects in it, then the parameters will be
	 * merged.
	 *
	 * @param context
	 * @param params
	 * @return Fields the parameters object that'll be stored in the report state.
	 */
	private Fields storeReportStateParams(ReportViewerState context, Fields params)
	{
		// The cast requires the request context to be a RequestContextBase.
		RequestContextBase rsb = (RequestContextBase)context.getRequestContext();
		
		// Create the state object if there is none yet.
		IReportStateInfo state = rsb.getReportStateInfo();
		if (state == null)
			state = new ReportStateInfo();
		
		Fields sourceFields = state.getParameterFields();
		if (sourceFields == null)
		{
			// With no stored fields yet, params itself becomes the state's collection and is
			// returned as-is, even when it is null.
			state.setParameterFields(params);
		}
		else 
		{
			if (params != null)
			{
				int size = params.size();
				for (int i = 0; i < size; i++)
				{
					IField temp = params.getField(i);
					if (!(temp instanceof IParameterField))
					{
						break;	// stop when no more parameter fields in collection
					}
					else
					{
						IParameterField origField = (IParameterField) temp;
						int index = ParametersHelper.findFieldInCollection(origField, sourceFields);
						// Matched fields are updated in place in the stored collection. Unmatched
						// ones are appended, so the stored set only grows.
						if (index != -1)
						{
							// sync the current values, browse field and default values
							IParameterField sourceParam = (IParameterField)sourceFields.getField(index);
							sourceParam.setCurrentValues(origField.getCurrentValues());
							sourceParam.setBrowseField(origField.getBrowseField());
							sourceParam.setDefaultValues(origField.getDefaultValues());
						}
						else
						{
							sourceFields.add(origField);
						}
					}
				}
			}
		}
		// Always written back, because the state may have been created just above.
		rsb.setReportStateInfo(state);
		
		// This is the state's collection, so later changes through it change the stored
		// parameters.
		return state.getParameterFields();
	}

	/**
	 * Handle a prompt request, using the prompt engine when the report source provides one.
	 */
	public boolean handleParameterException(ViewerController processor,
			ReportEvent event, EventListener listener)
		throws ReportSDKExceptionBase
	{
		IReportSource source = processor.getReportState().getReportSource();
		// Report sources that are prompt engines render their own prompt HTML. Others are checked
		// for missing values directly.
		if (source instanceof IPromptEngine)
		{
			return promptWithEngine(processor, event, listener);
		}
		else 
		{	
			return promptIfNeeded(processor, event, listener);
		}
	}

	/**
	 * Prompt with an available prompt engine.
	 * 
	 * @param processor			view handler that's currently handling the request 
	 * @param event				the event which triggered this request
	 * @param listener			the event listener
	 * @return true				if the prompt is applied
	 * @throws ReportSDKExceptionBase
	 */
	private boolean promptWithEngine(ViewerController processor,
			ReportEvent event, EventListener listener)
		throws ReportSDKExceptionBase
	{
		IPromptingResult result = null;
		IReportSource source = null;
		PropertyBag prInfo = null;
		ReportViewerState context = null;

		// The component is hidden first. It becomes enabled again only if completePrompting
		// decides to show the prompt.
		setEnabled(false);
		
		context = processor.getReportState();
		source = context.getReportSource();
		if (!(source instanceof IPromptEngine))
			return false;
		
		// get prompting information
		IPromptingRequestInfo queryInfo = ParametersHelper.getPromptingRequestInfo(context.getRequestContext(), false, true);
		prInfo = source.getParamPromptingInfo(queryInfo);
		// Without prompting info there is nothing to prompt for, and the request is not applied.
		if (prInfo == null)
			return false;
		
		//If there are any current parameter values then update the promptingInfo
		Util.applyParameterCurrentValuesToPromptingInfo(prInfo,getParameterFields(context));

		// No cancel button is offered on this path.
		result = startPrompting(prInfo, (IPromptEngine) source, processor, false);
		
		if (result == null)
			return false;
		
		// forView is false here, so the resolved values are synced into the report source's fields
		// instead of being used directly.
		return handlePromptResult(result, processor, event, listener, false);
	}
	
	/*
	 *  Creates a PromptingOption object for use with prompting 
	 */
	private IPromptingOption buildRenderOption(ReportViewerState context, boolean includeCancel, boolean showTitle) {
		PromptingOption option = new PromptingOption();
		
		// An explicitly set form id takes precedence over the context's.
		String reportId = formId;
		if (formId == null)
		{
			reportId = context.getViewerName();
		}
		
		PromptingHTMLRenderOption renderOption = new PromptingHTMLRenderOption();
		
		renderOption.setFormID(reportId);
		
		// unique string used to identify controls on the html
		String reportIdSuffix = context.getViewerName();
		
		// handlePromptingEvent reads the posted values back under these same
		// prefix-plus-viewer-name keys, so the two places must build the names the same way.
		renderOption.setContextHandleID(contextHandleIdPrefix+reportIdSuffix);
		renderOption.setContextID(contextIdPrefix+reportIdSuffix);
		renderOption.setValueID(valueIdPrefix+reportIdSuffix);
		
		renderOption.setPostbackURL(
				"http");
		renderOption.setResourceURL(context.getResourcePrefix()+"prompting");
			
		// Embedded mode passes false, so the prompt shows neither a title nor unit titles.
		if (!showTitle) {
			renderOption.setTitle("");
			renderOption.setHideUnitTitle(true);
		}
		
		renderOption.setLocaleID(new LocaleID(context.getUserLocale()));
		renderOption.setPVL(new LocaleID(context.getViewingLocale()));
		renderOption.setWriteFormTag(false);
		
		// submit command, passing the form id as an unmatched command
		ICrystalCommandBuilder cb = context.getCommandBuilder();
		cb.setCommandName("crprompt_pmtEngine");
		// The form id travels with the submit command so the request can be matched to this
		// report.
		cb.addUnmatchedCommand(reportId);
		
		renderOption.setSubmitMethod(cb.getCommandString(false));
		// cancel button
		if (includeCancel) {
			renderOption.setWriteButton(IPromptingHTMLRenderOption.ButtonID.cancel, true);
			// The same builder is renamed here, so the submit command string has to be taken
			// before this line.
			context.getCommandBuilder().setCommandName("crprompt_cancel");
			renderOption.setCancelMethod(context.getCommandBuilder().getCommandString(false));
		}
		
		// The page buffer size also sets how many list-of-values entries the engine fetches per
		// batch.
		int lovBatchSize = context.getPageBufferSize();
		renderOption.setLOVBatchSize(lovBatchSize);
		
		option.setRenderOption(renderOption);
		return option;
	}
	
	/**
	 * Resolve report parameters and determine if there are missing values.
	 */
	private boolean promptIfNeeded(ViewerController processor, ReportEvent event, EventListener listener)
		throws ReportSDKExceptionBase
	{
		setEnabled(false);
		
		// Passing true stores the fetched fields in the report state before checking them for
		// missing values.
		Fields fields = loadParameterFields(processor.getReportState(), true);
		// No fields means there is nothing to check. The request is not applied and no event
		// fires.
		if (fields == null)
		{
			return false;
		}
		if (hasMissingValues(fields))
		{
			return completePrompting(processor, event);
		}
		// All values are present, so the held-back event fires, at most once until the dispatched
		// flag is cleared.
		return fireEventOnce(processor, event, listener);
	}
	
	private boolean completePrompting(ViewerController processor, ReportEvent event)
	{
		// With prompting disabled the component stays hidden and the request is not applied.
		if (!processor.getReportState().isEnableParameterPrompt()) 
		{
			return false;
		}
		// Returning true tells the caller the prompt will be shown instead of the event being
		// dispatched.
		setEnabled(true);

		// if triggered by a text event, pass on its text
		if (event instanceof StringEvent) {
			// The text goes into the pending event arguments, which saveState carries to the next
			// request.
			handleEvent(((StringEvent)event).toString());
		}
		return true;
	}
	
	private boolean fireEventOnce(ViewerController processor, ReportEvent event, EventListener listener)
		throws ReportSDKExceptionBase
	{
		if (dispatched) 
		{
			return false;
		}
		// The flag is set before dispatching. A repeated call returns false until reset or
		// setRendered(false) clears it. The call still returns true when there is no event or
		// listener to dispatch.
		dispatched = true;
		if (event != null && listener != null)
		{
			try {
				if (event.accepts(listener)) 
				{
					event.dispatch(listener, processor);
				}
			} catch (ReportSDKExceptionBase e) {
				// Dispatch errors go to the processor instead of propagating, and the call still
				// counts as dispatched.
				processor.handleReportException(e, event, listener);
			}
		}
		return true;
	}


	/**
	 * Allows interactive and non-interactive param fields to be checked for values and prompting
	 *
	 * @param fields fields with statuses resolved
	 * @return true when prompting is required
	 */
	public boolean hasMissingValues(Fields fields)
	{
		// Null fields count as nothing missing.
		boolean ret = false;
		if (fields == null)
			return false;
		
		IParameterField field = null;
		Values values = null;
		for (int i = 0; i < fields.size(); i++)
		{
			IField temp = fields.getField(i);
			// The first non-parameter field ends the scan, so fields after it are never checked.
			if (!(temp instanceof IParameterField))
			{
				break;	// stop when no more parameter fields in collection
			}
			else
			{
				field = (IParameterField) temp;
				try
				{
					values = field.getCurrentValues();
				}
				catch (Exception e)
				{
					// A field whose values cannot be read has them cleared and counts as missing.
					values = null;
					field.setCurrentValues(null);
				}
	
				// The scan stops at the first parameter field with no value, and true means
				// prompting is required.
				if (values == null || values.size() == 0)
				{
					ret = true;
					break;
				}
			}	// is a param field
		}	// for each param field
		
		return ret;
	}

	/**
	 * Make sure that the context has a parameters list available from which to render
	 * the view.
	 *
	 * @param context
	 */
	public void applyParameters(ReportViewerState context) throws ReportSDKExceptionBase
	{
		// Runs only when there is a cache and the context has no parameters. Current values are
		// preserved here rather than cleared, and the cache is dropped in every case, so it is
		// applied at most once.
		if (cachedFields != null && getParameterFields(context) == null)
		{
			Fields fields = fetchReportParams(context, true, false);
			storeReportStateParams(context, mergeCurrentValues(cachedFields, fields));
		}
		cachedFields = null;
	}
	
	/**
	 * We've got a result from the prompting engine.
	 *   
	 * @param result
	 * @param processor
	 * @param event
	 * @param listener
	 * @param forView			is this being done for a view command?
	 * @return					true if the prompting process was successful
	 * @throws ReportSDKExceptionBase
	 */
	public boolean handlePromptResult(IPromptingResult result, ViewerController processor,
			ReportEvent event, EventListener listener, boolean forView)
		throws ReportSDKExceptionBase
	{	
		// A null result, or a source that is not a prompt engine, returns false and changes
		// nothing.
		if (result == null)
			return false;
		
		ReportViewerState context = processor.getReportState();
		IReportSource source = context.getReportSource();
		if (!(source instanceof IPromptEngine))
		{
			return false;
		}
		
		// Only statuses 1 and 0 are handled here. Any other status returns true without showing
		// the prompt or firing the event.
		if (result.getStatus() == 1)
		{
			
			// save the html for display later
			IPromptingRenderResult renderResult = result.getRenderResult();
			if(!(renderResult instanceof IPromptingHTMLRenderResult))
			{
				return false;
			}
										 
			// Kept for rendering and returned by getHtml.
			html = ((IPromptingHTMLRenderResult)renderResult).getHTML();
			return completePrompting(processor, event);	
		}
		else if (result.getStatus() == 0)
		{
			// resolved parameter definitions
			IPromptingResolveUnits prResult = result.getResolveUnits();		
			HashMap map = source.resolveParamPromptingResult(ParametersHelper.getPromptingRequestInfo(context.getRequestContext(), false, true), prResult); 
			// A missing "Parameters" or "DBConns" entry comes back null, and the step that uses it
			// is skipped.
			Fields resolvedFields = (Fields) map.get("Parameters");
			ConnectionInfos conns = (ConnectionInfos) map.get("DBConns");
				
			if (resolvedFields != null)	
			{
				// In embedded mode the component stays visible after resolving.
				if (ViewType.PROMPT.equals(processor.getViewType()))
				{	
					setEnabled(true);
				}
				
				// For a view command the resolved fields are used directly. Otherwise the report
				// source's fields, with current values preserved, receive the resolved values and
				// become the stored and interactive parameters.
				if (forView) 
				{
					setResolvedFields(resolvedFields);
					context.updateParameterFields(resolvedFields);
				}
				else
				{
					Fields oldParams = ParametersHelper.getParamsFromReportSource(context.getReportSource(), context.getRequestContext(), 
							true, true, context.getPageBufferSize());
					// Synced before storing, so the report state receives the resolved values.
					syncCurrentValues(resolvedFields, oldParams);
					storeReportStateParams(context, oldParams);
					
					// The interactive subset becomes the second parameter set, which
					// restoreParameters later reads.
					context.setParameterFields2(ParametersHelper.findInteractiveParams(oldParams));
					context.updateParameterFields(getParameterFields(context));
				}
			}
			
			// store the database connections retrieved for this prompting
			if (conns != null)
				LogonHandler.storeLogons(context, conns);
			
			// Runs even when no resolved fields came back.
			return fireEventOnce(processor, event, listener);
		}
		return true;
	}

	/**
	 * 
	 * @param src current values from here
	 * @param dest update current values here
	 */
	private void syncCurrentValues(Fields src, Fields dest)
	{
		if (src == null || 
				dest == null)
		{
			return; // nothing in common
		}
		
		IParameterField dField = null;
		int srcIndex = -1;
		
		// Every entry of dest is cast to IParameterField, so dest must hold only parameter fields.
		for (Iterator it = dest.iterator();it.hasNext();)
		{
			dField = (IParameterField)it.next();
			srcIndex = ParametersHelper.findFieldInCollection(dField, src);
			if (srcIndex >= 0)
			{
				dField.setCurrentValues(((IParameterField)src.get(srcIndex)).getCurrentValues());
			}
			else 
			{
				// A destination field with no same-named source field may be a group field whose
				// selections arrive as one Boolean field per group.
				addGroupSelection(dField, src);
			}
		}
	}

	/**
	 * For group selection 
	 * @param field group field whose current values receive the selected groups
	 * @param src fields holding a boolean selection per group name
	 */
	private void addGroupSelection(IParameterField field, Fields src)
	{
		if (field == null || 
				src == null)
		{
			return;
		}
		
		// A single probe field is reused for every lookup. It carries this field's report name,
		// and its name is set to each group name in turn.
		IParameterField groupParam = new ParameterField();
		// Only the report name is set here. The name changes on every iteration below.
		groupParam.setReportName(field.getReportName());
		
		String temp = null;
		
		// Selected groups are added to this collection in place, so the field must already have
		// current values when any group is selected.
		Values vals = field.getCurrentValues();
		// field name must start with "Group #"
		if (!field.getName().startsWith("Group #") ||
			 field.getDefaultValues() == null)
		{
			return;
		}
		
		for (Iterator it = field.getDefaultValues().iterator();it.hasNext();)
		{
			Object o = it.next();
			if (!(o instanceof ParameterFieldDiscreteValue))
			{
				continue;
			}
			
			// Each discrete default value of a "Group #" field is taken as a group name. A source
			// field with that name whose first current value is Boolean true adds the name to this
			// field's current values. For example, with defaults "Region" and "Country", and
			// source fields Region=true and Country=false, only "Region" is added.
			temp = (String)((ParameterFieldDiscreteValue)o).getValue();
			// The default value was cast to String just above, so a group field's discrete
			// defaults must be strings.
			groupParam.setName(temp);
			
			int srcIndex = ParametersHelper.findFieldInCollection(groupParam, src);
			if (srcIndex >= 0)
			{
				IParameterField srcParam = (IParameterField)src.get(srcIndex);
				Values srcVals = srcParam.getCurrentValues();
				if (srcVals != null && srcVals.size() > 0)
				{
					ParameterFieldDiscreteValue selection = (ParameterFieldDiscreteValue)srcVals.getValue(0);
					if (selection != null && selection.getValue() instanceof Boolean &&
							((Boolean)selection.getValue()).booleanValue())
							{
								// grouping was selected
								vals.add(temp);
							}
				}
			}
			
		}
	}
	
	/*
	 * Clears the dispatched flag.
	 */
	public void reset() {
		// Allows the next fireEventOnce to dispatch again.
		dispatched = false;
	}
	
	/**
	 * Returns the renderer appropriate for this type of component
	 * 
	 * @see com.torvevia.report.web.render.PageJsonProvider
	 * @return
	 */
	public PageJsonProvider getRenderer()
	{
		// get a renderer for this component
		return new PromptPageRenderer();
	}

	/**
	 * Get the current cached fields.
	 *
	 * @return Fields
	 */
	public Fields getParameterValues()
	{
		// Null once applyParameters has run.
		return cachedFields;
	}

	/**
	 * Get the value of the dispatched variable.
	 *
	 * @return boolean
	 */
	boolean isDispatched()
	{
		return dispatched;
	}

	/**
	 * Set the value of the dispatched variable.
	 *
	 * @param isDispatched
	 */
	public void setRendered(boolean isDispatched)
	{
		// True makes fireEventOnce return false without dispatching, and false allows one more
		// dispatch.
		this.dispatched = isDispatched;
	}

	/*
	 * Apply the prompting engine to the report based on existing fields.
	 *
	 * @param fields
	 * @param src
	 * @param processor
	 */
	public void applyPromptingHtml(Fields fields, IReportSource src, ViewerController processor)
		throws ReportSDKExceptionBase
	{
		IPromptingRequestInfo pInfo = null;
		PropertyBag prInfo = null;
		if (fields == null ||
				processor == null ||
				processor.getReportState() == null ||
				!(src instanceof IPromptEngine))
		{
			return;
		}
		
		pInfo = ParametersHelper.getPromptingRequestInfo(processor.getReportState().getRequestContext(), false, false);
		prInfo = src.getParamPromptingInfo(pInfo.getReportStateInfo(), fields, null);
		if (prInfo == null)
			return;
		
		//If there are any current parameter values then update the promptingInfo
		Util.applyParameterCurrentValuesToPromptingInfo(prInfo,getParameterFields(processor.getReportState()));

		// Unlike promptWithEngine, this path offers a cancel button.
		IPromptingResult result = startPrompting(prInfo, (IPromptEngine) src, processor, true);
		
		// Only status 1 with an HTML result shows the prompt. Any other result leaves the HTML and
		// the enabled flag unchanged.
		if (result != null && result.getStatus() == 1)
		{
			IPromptingRenderResult renderResult = result.getRenderResult();
			if (renderResult instanceof IPromptingHTMLRenderResult)
			{
				setHtml(((IPromptingHTMLRenderResult)renderResult).getHTML());
				setEnabled(true);
			}
		}
	}
	
	// Start the prompting process.
	private IPromptingResult startPrompting(PropertyBag prInfo, IPromptEngine service, ViewerController processor, boolean includeCancel) throws WebReportingException {
		IPromptingResult ret = null;
		
		if (prInfo == null ||
			service == null ||
			processor == null ||
			processor.getReportState() == null)
		{
			return ret;
		}
		
		ReportViewerState context = processor.getReportState();
		
		boolean showTitle = true;
		
		// The embedded prompt view gets a prompt with neither a title nor unit titles.
		if (ViewType.PROMPT.equals(processor.getViewType())) {
			showTitle = false;
		}
		
		// The prompting info is read as a HashMap. Without an IPromptingUnits under "Units" and an
		// IPromptingInfoProvider under "InfoProvider", no prompting starts and null is returned.
		Object promptUnits = ((HashMap)prInfo).get("Units");
		Object infoProvider = ((HashMap)prInfo).get("InfoProvider");
		if (!(promptUnits instanceof IPromptingUnits) ||
				!(infoProvider instanceof IPromptingInfoProvider))
		{
			return ret;
		}
		
		
		IPromptingUnits units = (IPromptingUnits) promptUnits;
		IPromptingInfoProvider provider = (IPromptingInfoProvider) infoProvider;
		IPromptingOption option = buildRenderOption(context, includeCancel, showTitle);
		
		try {
			ret = service.startPrompting(units, provider, option);
			
		} catch (PromptingException e) {
			// Prompt engine failures are rethrown as WebReportingException with code 0.
			WebReportingException.throwWebReportingException(0, e.getLocalizedMessage(), e); 
		}
		
		return ret;
	}

	/**
	 * Handles a submitted prompt (request key "crprompt"): values posted from the prompt engine's
	 * form ("pmtEngine") go through the engine; other submissions carry one request parameter per
	 * parameter field.
	 *
	 * @param event the prompt event
	 * @param processor the controller
	 * @throws ReportSDKExceptionBase
	 */
	public void handlePromptEvent(PromptEvent event, ViewerController processor) throws ReportSDKExceptionBase
	{
		// submission from the prompt engine
		if ("pmtEngine".equals(event.getPromptName())) {
			// The name must equal the literal exactly. Any other name, null included, takes the
			// per-field path.
			handlePromptingEvent(event, processor);
		}
		else {
			handleParameterEvent(event, processor);
		}
	}

	private void handlePromptingEvent(PromptEvent event, ViewerController processor)
		throws ReportSDKExceptionBase
	{
		ReportViewerState context = processor.getReportState();
		IReportSource source = context.getReportSource();
		if (!(source instanceof IPromptEngine)) {
			return;
		}
		IPromptEngine engine = (IPromptEngine) source;

		PromptingHTMLFeedback feedback = new PromptingHTMLFeedback();

		// extract the values ID, context handle ID and context ID
		String valuesID = null;
		String contextHandleID = null;
		String contextID = null;
		try {
			String crystalId = context.getViewerName();
			valuesID = event.getPromptField().getParameter(valueIdPrefix + crystalId);
			// The context handle is read raw, while the values and the context are read decoded.
			contextHandleID = event.getPromptField().getRawParameter(contextHandleIdPrefix + crystalId);
			contextID = event.getPromptField().getParameter(contextIdPrefix + crystalId);
		}
		catch (Exception e) {
			// A failure reading any of the three IDs is rethrown with code 0.
			WebReportingException.throwWebReportingException(0, e.getLocalizedMessage(), e);
		}

		feedback.setValues(valuesID);
		feedback.setContextHandle(contextHandleID);
		feedback.setContext(contextID);

		IPromptingResult result = null;
		// process the prompt result
		try {
			result = engine.processPrompting(feedback);
		}
		catch (PromptingException e) {
			WebReportingException.throwWebReportingException(0, e.getLocalizedMessage(), e);
		}

		if (result == null) {
			return;
		}
		// No event or listener is passed, so fireEventOnce only sets the dispatched flag. The
		// advanced dialog flag selects the forView path.
		handlePromptResult(result, processor, null, null, event.isAdvancedDialog());
		// update the interactive parameter fields from the request context
		restoreParameters(context);
	}

	private void handleParameterEvent(PromptEvent event, ViewerController processor)
		throws ReportSDKExceptionBase
	{
		ReportViewerState context = processor.getReportState();
		Fields fields = getParameterFields(context);
		if (fields == null) {
			return;
		}

		// Each key is "promptex-", then the report name and field name with special characters
		// removed, then the field's index. For example, field "Region" at index 2 with no report
		// name gives "promptex-Region2".
		String prefix = "promptex-";

		// The keys are built from each field's position in this collection, so the order must
		// match the one the page was rendered with.
		int count = fields.size();
		for (int i = 0; i < count; i++) {
			// This cast assumes the request context holds only parameter fields.
			IParameterField field = (IParameterField) fields.getField(i);
			String reportName = field.getReportName();
			if (reportName == null) {
				reportName = "";
			}

			StringBuffer valueKey = new StringBuffer();
			valueKey.append(prefix);
			valueKey.append(StaticStrings.removeSpecialCharacters(reportName + field.getName()));
			valueKey.append(i);

			// The client encodes each prompt field once, as it does the event fields, so the value
			// is read decoded.
			String value = null;
			try {
				value = event.getPromptField().getParameter(valueKey.toString());
			}
			catch (Exception e) {
				WebReportingException.throwWebReportingException(0, e.getLocalizedMessage(), e);
			}

			// A missing value or PARAM_EMPTY leaves the field's current values untouched.
			if (value == null || value.compareTo(StaticStrings.PARAM_EMPTY) == 0) {
				continue;
			}

			// Existing values are cleared in place before the posted value or values are parsed
			// into the same collection.
			Values currentValues = field.getCurrentValues();
			// Removing the collection from itself empties it, so the field must already have a
			// non-null current values collection.
			currentValues.removeAll(currentValues);

			if (!field.getAllowMultiValue()) {
				try {
					// If parsing fails, the value is discarded and the field is left with the
					// collection emptied just above.
					ParametersHelper.setParameterFieldValue(field, currentValues, value, context.getViewingLocale());
				}
				catch (ReportSDKException e) {
					currentValues = null;
				}
			}
			else if (!value.equals("")) {
				// A multi-value post is split on the multi-value separator, and the tokens are
				// parsed in order.
				TokenIterator tokens = new TokenIterator(value, StaticStrings.PARAM_MULT_SEPARATOR);
				while (tokens.hasMoreTokens()) {
					try {
						ParametersHelper.setParameterFieldValue(field, currentValues, tokens.nextToken(), context.getViewingLocale());
					}
					catch (ReportSDKException e) {
						// If any token fails to parse, the whole set is dropped.
						currentValues = null;
						break;
					}
				}
			}
			else {
				// An empty string for a multi-value field is parsed as a single value, and a parse
				// failure here is not caught.
				ParametersHelper.setParameterFieldValue(field, currentValues, value, context.getViewingLocale());
			}

			// Written back only when at least one value was parsed.
			if (currentValues != null && currentValues.size() > 0) {
				field.setCurrentValues(currentValues);
			}
		}

		// update the parameter fields
		context.updateParameterFields(fields);

		// The component is hidden once the submitted values have been applied.
		setEnabled(false);
	}

	/**
	 * Copies values from the request context's interactive parameters into the viewer state's
	 * interactive fields, and does nothing if any step yields null.
	 */
	private void restoreParameters(ReportViewerState context)
	{
		if (context == null) {
			return;
		}
		Fields newFields = context.getParameterFields2();
		if (newFields == null) {
			return;
		}
		RequestContext requestContext = context.getRequestContext();
		if (requestContext == null) {
			return;
		}
		Fields stateFields = ParametersHelper.getParamsFromRequestContext(requestContext);
		if (stateFields == null) {
			return;
		}
		stateFields = ParametersHelper.findInteractiveParams(stateFields);
		ParametersHelper.updateFields(stateFields, newFields);
	}

	/*
	 * @return the formId associated with report being prompted, otherwise null
	 */
	public String getFormId() {
		return formId;
	}

	/*
	 * @param formId 
	 */
	public void setFormId(String formId) {
		// While the form id is null, buildRenderOption uses the viewer name as the form id.
		this.formId = formId;
	}
}
