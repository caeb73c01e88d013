package com.torvevia.report.web.command;

import com.torvevia.prompting.objectmodel.runtime.PromptingResolveUnits;
import com.torvevia.report.web.event.ParamEvent;
import com.torvevia.report.web.event.ReportEvent;
import com.torvevia.report.web.json.JSONArray;
import com.torvevia.report.web.render.FlexPromptRenderer;
import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.torvevia.report.web.shared.JSONParameter;
import com.torvevia.report.web.shared.JSONParametersHelper;
import com.torvevia.report.web.shared.ParametersHelper;
import com.torvevia.report.web.shared.WebReportingException;
import com.torvevia.report.web.viewstate.ViewerState;
import com.dranetor.client.helper.CloneUtil;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.IParameterField;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import com.dranetor.sdk.occa.report.reportsource.IReportSource;

import java.util.Collection;
import java.util.EventListener;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Base for prompt pages that take values as JSON from the next-generation prompting UI. Pages
 * start disabled.
 */
public abstract class PromptPageBase extends ParameterCommand {
	private boolean refreshed = false;
	private static final Logger LOG = Logger.getLogger("com.torvevia.report.web.conponent");
	
	/**
	 * Constructor
	 * 
	 * @param promptingState
	 * 			The class used to save the current state of the prompts
	 */
	PromptPageBase(PromptingState promptingState) {
		this.promptingState = promptingState;
		setEnabled(false);
	}
	
	@Override
	public abstract FlexPromptRenderer createRenderer();
	
	@Override
	public abstract String getCommandName();
	
	/**
	 * Any change enables the page and marks it dirty. The arguments are not used.
	 */
	public void markChanged(JSONParameter jsonParameter, ViewerContainer viewerContainer) throws ReportSDKExceptionBase {
		setEnabled(true);
		refreshed = true;
	}
	
	/**
	 * Handles the report event by prompting for values.
	 * 
	 * @param vc
	 * 			The viewer container
	 * @param event
	 * 			The report event
	 * @param respondTo
	 * 			The parent handling the event
	 * @return Boolean value indicating whether the event handling is completed or not.
	 */
	@Override
	public boolean handleEvent(ViewerContainer vc, ReportEvent event, EventListener respondTo)
	throws ReportSDKExceptionBase { 
		// get the viewer state
		ViewerState rs = vc.getReportState();
		
		// The event is applied only when printing is enabled; otherwise false is returned and
		// nothing changes.
		if (!rs.isPrintEnabled()) {
			return false;
		}
		
		applyEventTo(event, rs);		
		return true;
	}
	
	/**
	 * Handles the param command.
	 * 
	 * @param paramEvent The param event describing the command
	 * @param vc The viewer container
	 * @throws ReportSDKExceptionBase Crystal Report Java SDK exception
	 */
	@Override
	public void handleEvent(ParamEvent paramEvent, ViewerContainer vc)
	throws ReportSDKExceptionBase 
	{
		ViewerState rs = vc.getReportState();
		IReportSource rsource = rs.getReportSource();
		String pname = paramEvent.getParamName();
		
		// Only the "nextGenPromptingSetValues" command is handled; every other param event is
		// ignored.
		if (!"nextGenPromptingSetValues".equals(pname)) {
			// unrecognized command -- simply return
			return;
		}
		
		// extract the json value
		JSONArray jsonValue = paramEvent.getJsonValue();
		if (jsonValue == null) {
			return;
		}
		
		PromptingResolveUnits pru = JSONParametersHelper.getResolveUnitsFromJSON(jsonValue, rsource, rs);
		
		// get the resolved info
		PropertyBag pBag = rsource.resolveParamPromptingResult(ParametersHelper.getPromptingRequestInfo(rs.getRequestContext(), true, true), pru);
		
		Fields flds = (Fields) pBag.get("Parameters");		
		// Resolved fields are merged into a fresh read of all fields and then into the report
		// state. If no fields were resolved, a localized error is thrown.
		if (flds != null) {
			Fields allFields = ParametersHelper.getParamsFromReportSource(rs.getReportSource(),
					  rs.getRequestContext(),
					  true, 
					  true,
					  rs.getTreeHeight());	
			// merge the prompted field's values with all fields
			mergeFieldValues(flds, allFields);			
			mergeReportState(rs, allFields);
			rs.setInteractiveParameterFields(ParametersHelper.findInteractiveParams(allFields));
			rs.setCurrentParameterFields(rs.getInteractiveParameterFields());
		}
		else {
			WebReportingException.throwWebReportingException(0, CrystalReportViewerResourceManager
					.getString("Error_UnableToSetPromptingValues", vc.getReportState().getLocale()));
		}
	}      

	/**
	 * Match on name, report name, type and prompt flags. Range info is compared by reference, so
	 * the match needs the same instance, not an equal one.
	 */
	private IParameterField findMatchingField(IParameterField field, Collection match) {
		for (Iterator i = match.iterator(); i.hasNext() ;) {
			IParameterField matchField = (IParameterField)i.next();
			if (        
				CloneUtil.equalObjects(field.getName(), matchField.getName()) &&
				CloneUtil.equalObjects(field.getReportName(), matchField.getReportName()) &&
				CloneUtil.equalObjects(field.getType(), matchField.getType()) &&
				field.getIsMemberField() == matchField.getIsMemberField() &&
				field.getIsOptionalPrompt()  == matchField.getIsOptionalPrompt() &&
				field.getAllowMultiValue() == matchField.getAllowMultiValue() &&  
				field.getAllowNullValue() == matchField.getAllowNullValue() &&
				field.getRangeInfo() == matchField.getRangeInfo()) {
				return matchField;
			}
		}
		return null;
	}

	public boolean isDirty()
	{
		return refreshed;
	}
}
