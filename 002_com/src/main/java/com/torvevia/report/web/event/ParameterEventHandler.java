/*
 * Handles the viewer's parameter events. It routes prompt events to the parameter panel or
 * handler, and it loads and caches the interactive parameter fields in the viewer state. It
 * renders prompting HTML for one chosen parameter, pulling in its siblings flagged IsDCP, and
 * answers background list-of-values and search requests by writing JSON to the response. Each
 * method reads the ReportViewerState from the controller: onFilter fills the cached field set
 * (getParameterFields2) through loadParameters, and onParameterEvent later reads it. The four LOV
 * methods share one flow: fail without a report source, call a helper only when a parameter
 * handler exists, wrap the result in a JSONObject, write it as a stream, and then set the
 * controller's processing flag.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ParameterObject;
import com.torvevia.report.web.request.PromptObject;
import com.torvevia.report.web.request.ResponseSink;
import com.torvevia.report.web.request.ViewType;
import com.torvevia.report.web.request.ViewerController;
import com.torvevia.report.web.json.JSONArray;
import com.torvevia.report.web.json.JSONDataException;
import com.torvevia.report.web.json.JSONObject;
import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.torvevia.report.web.shared.FlexParametersHelper;
import com.torvevia.report.web.shared.JSONParameter;
import com.torvevia.report.web.shared.JSONParametersHelper;
import com.torvevia.report.web.shared.ParametersHelper;
import com.torvevia.report.web.shared.WebReportingException;
import com.torvevia.report.web.viewstate.ReportViewerState;
import com.dranetor.sdk.occa.report.data.Field;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.IParameterField;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import com.dranetor.sdk.occa.report.reportsource.IReportSource;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class ParameterEventHandler implements PromptEventListener, ReportPartListener, ParameterEventListener, FilterListener, PromptListener, Serializable {

	/**
	 * JSON member name under which onBgPromptRefresh returns its LOV array.
	 */
	private static final String LOVS_KEY = "lovs";
	
	/**
	 * @param paramEvent
	 * @param container
	 * @throws ReportSDKExceptionBase
	 */
	public void onPrompt(PromptEvent paramEvent, ViewerController container) throws ReportSDKExceptionBase {
	    // A null event or controller makes the call a no-op, with no error raised.
	    if (paramEvent != null && container != null) 
	    {
			// The "paramPanel" name goes to the parameter panel; all other names go to the
			// parameter handler.
			if("paramPanel".equals(paramEvent.getPromptName())) 
			{
			    // A missing panel here, or a missing handler below, also leaves the event
			    // unhandled without error.
			    ParameterObject panel = container.getParameterPanel();
			    if(panel != null) {
			        panel.handleParamEvent(paramEvent, container);
			    }
			}
			else 
			{
			    PromptObject handler = container.getParameterHandler();
			    if(handler != null) {
			        handler.handlePromptEvent(paramEvent, container);
			    }
			}
		}
	}
	
	/**
	 * Reads all parameter fields from the report source and caches the interactive subset as
	 * ParameterFields2. The full set is pushed into the state only when at least one interactive
	 * field exists. A null result leaves the cache untouched, so it stays null and onFilter loads
	 * again on its next call.
	 */
	private void loadParameters(ReportViewerState viewState) throws ReportSDKExceptionBase{
		if(viewState != null)
		{
			Fields parameterFields = ParametersHelper.getParamsFromReportSource(viewState
                    .getReportSource(), viewState.getRequestContext(), true, true, 
                    viewState.getPageBufferSize());
			
			if(parameterFields != null)
			{
				Fields interactiveParams = ParametersHelper.findInteractiveParams(parameterFields);
				// The cache is set even when the interactive subset is empty, which stops later
				// reloads.
				viewState.setParameterFields2(interactiveParams);
				if((interactiveParams != null) && (interactiveParams.size() > 0))
				{
					viewState.updateParameterFields(parameterFields);
				}
			}
		}
	}
	
	/**
	 * Acts only in prompt view when isShowDebug is true and isExportDisabled is false. It then
	 * loads the interactive parameters through the handler and calls setRendered(true) on the
	 * handler when any of them lacks a value.
	 */
	public void onReportPart(ReportPartEvent reportPartEvent, ViewerController container) throws ReportSDKExceptionBase {
		if ((container != null) && (container.getReportState() != null)) { 
			ReportViewerState viewState = container.getReportState();
            if ((container.getViewType() == ViewType.PROMPT) && viewState.isShowDebug() && !(viewState.isExportDisabled()) ) { 
                PromptObject parameterHandler = container.getParameterHandler();
                
                // Any interactive params? 
                Fields parameterFields = parameterHandler.loadParameterFields(viewState, true);
                // A null field set in prompt view is treated as a programming error and raised as
                // WebReportingException with a localized message.
                if (parameterFields == null) {
                    // something is wrong, how could a report without interactive params prompt?
                    throw new WebReportingException(0,
                            CrystalReportViewerResourceManager.getString(
                            "Error_ProgrammingError", viewState.getUserLocale())); 
                }
                else {   
                    // check for params default values
                    if (parameterHandler.hasMissingValues(parameterFields) ) {
                    	// force running
                    	parameterHandler.setRendered( true );
                    }
                }
            }
		}
	}
	
	/**
	 * Makes sure the interactive parameter cache is loaded, then disables an enabled parameter
	 * panel when there are no interactive parameters. For example, a cache holding an empty Fields
	 * ends with the panel's isEnabled returning false. This method never enables a panel again.
	 */
	public void onFilter(FilterEvent filterEvent, ViewerController container) throws ReportSDKExceptionBase{
		if ((container != null) && (container.getReportState() != null)) { 
			ReportViewerState viewState = container.getReportState() ;
				if(viewState != null){					
					// The cache loads only while it is null; a non-null cache, even an empty one,
					// is reused.
					if(viewState.getParameterFields2() == null)
					{
						loadParameters(viewState);
					}				
					ParameterObject baseCommand = container.getParameterPanel();
					if(baseCommand != null && baseCommand.isEnabled())
					{
						Fields parameterFields = viewState.getParameterFields2();
						if(parameterFields == null || parameterFields.size()==0)
						{
							baseCommand.setEnabled(false);
						}
					}	
				}
		}
	}
	
	/**
	 * Looks up the cached parameter that matches the event's JSON parameter name and report name,
	 * and collects that field or all its IsDCP siblings. The handler then renders prompting HTML
	 * for that set. Nothing is rendered when the event carries no parameter, the cache is null, or
	 * no match is found.
	 */
	public void onParameterEvent(PromptDialogEvent jsonParamEvent, ViewerController container) throws ReportSDKExceptionBase
    {
        if ((container != null) && (container.getReportState() != null))
        { 
            ReportViewerState viewState = container.getReportState() ;
            IReportSource reportSource = viewState.getReportSource();
            JSONParameter jsonParameter = jsonParamEvent.getParameter();
            Fields parameterFields = viewState.getParameterFields2();
            // Starts empty and receives either the single matched field or its whole sibling
            // group.
            Fields paramField = new Fields();
            int idx;
            Object obj = null;
            if(jsonParameter != null && parameterFields != null){
                Field field = null;
                String reportName = jsonParameter.getReportName();
                String parameterName = jsonParameter.getName();
                // The name is normalised against the report name before the lookup; the lookup
                // gives a negative index when nothing matches.
                parameterName = ParametersHelper.extractParamName( parameterName, reportName );
                idx = ParametersHelper.findFieldInCollection(parameterName, reportName, parameterFields);
                if (idx >= 0) {
                    obj = parameterFields.get(idx);
                }
                // instanceof is false for null, so a failed lookup skips all the remaining steps.
                if(obj instanceof IParameterField)
                {
                    field = (Field) obj;
                    PropertyBag propertyBag = field.getAttributes();
 
                    // containsKey is checked first, so a field without an IsDCP attribute is
                    // handled as a single parameter.
                    if (propertyBag.containsKey("IsDCP")&& propertyBag.getBooleanValue("IsDCP")){                        
                        Fields tempFields = findDcpSiblings( parameterFields, field );
                        paramField.addAll( tempFields );
                    }    
                    else{
                        paramField.add(field);
                    }
                    PromptObject parameterHandler = 
                        container.getParameterHandler();
                    // The parameter handler prompts through the report source's prompting
                    // engine, the only dialog prompting this viewer has.
                    if (parameterHandler != null)
                    {
                        // For a viewer named crv1 the form id becomes crv1_promptDlg_form.
                        parameterHandler.setFormId(viewState.getViewerName()+"_promptDlg_form");
                        parameterHandler.applyPromptingHtml( paramField, 
                            reportSource, container );
                    }
                }
            }
        }
    }
	
	/**
	 * Returns, in cache order, every field that is flagged IsDCP, has the same PGURI string and
	 * has the same report name as the given field. The given field matches itself, so it is
	 * included. Each element is cast to Field and IParameterField, so the collection must hold
	 * only such objects.
	 */
	private Fields findDcpSiblings(Fields parameterFields, Field field)
	{
	    Fields fields = new Fields();
	    String pgUri = field.getAttributes().getStringValue("PGURI");
	    Iterator iterator = parameterFields.iterator(); 
	    
	    while(iterator.hasNext())
        {
	        Field paramField = (Field)iterator.next();
	        // The negated condition skips a field as soon as any one of the three tests fails.
	        if(!(paramField.getAttributes().getBooleanValue("IsDCP") 
	                && pgUri.equals(paramField.getAttributes().getStringValue("PGURI"))
	                && sameReportName((IParameterField)field,(IParameterField)paramField)))
            {
	            continue;
            }
	        fields.add(paramField); 
           
        }
	    return fields;
	}
	
	/**
	 * Null-aware equality: two null names count as equal, and exactly one null name counts as
	 * different.
	 */
	private boolean sameReportName(IParameterField s1, IParameterField s2)
    {
        String reportName1 = s1.getReportName();
        String reportName2 = s2.getReportName();
        if (reportName1 == null && reportName2 == null)
            return true;
        else if (reportName1 != null && reportName2 != null)
            return reportName1.equals(reportName2);
        else
            return false;
    }
	
	/**
	 * Answers a background LOV request with a UTF-8 JSON object. Its LOV member holds the XML from
	 * FlexParametersHelper for the event's LOV network id, prompt values, options and start/end
	 * index range.
	 */
	public void onBgPrompt(PromptLovFetchEvent bgPromptEvent, ViewerController container) throws ReportSDKExceptionBase
	{ 
        ResponseSink writer = bgPromptEvent.getContext();
        ReportViewerState viewState = container.getReportState();
        // Without a report source the content type is set to HTML before the exception helper
        // runs; the return is reached only if that helper returns normally.
        if (!viewState.hasReportSource()) { 
            writer.setContentType("text/html; charset=UTF-8"); 
            WebReportingException.throwWebReportingException(0,
                    CrystalReportViewerResourceManager.getString(
                            "Error_NoReportSource", viewState.getUserLocale()));             
            return; 
        } 
        
        // Without a parameter handler the LOV string is empty instead of an error.
        String lovXML = "";
        if (container.getParameterHandler() != null) {
            lovXML = FlexParametersHelper.getLOVXML(viewState, bgPromptEvent.getLovNetworkUuid(), bgPromptEvent.getPromptValues(),
                    bgPromptEvent.getPromptOptions(), bgPromptEvent.getStartIndex(), bgPromptEvent.getEndIndex());
        }
       
        // Send the XML DATA to the browser
        JSONObject jo = new JSONObject();        
        jo.put("LOV", lovXML);          

        String responseText = jo.toString();
        // The JSON text is encoded as UTF-8.
        ByteArrayInputStream msgIn = new ByteArrayInputStream(responseText.getBytes(StandardCharsets.UTF_8));  
        bgPromptEvent.writeStream(msgIn, container);
        // Each of the four LOV handlers sets this flag only after its stream has been written.
        container.setProcessing(true);
	}
	
	/**
	 * Same flow as onBgPrompt, but JSONParametersHelper returns the LOV data as a JSON array under
	 * the lovs key, and the body is encoded as UTF-16 instead of UTF-8.
	 */
	public void onBgPromptRefresh(PromptLovFetchEvent bgPromptEvent, ViewerController container) throws ReportSDKExceptionBase
    { 
        ResponseSink writer = bgPromptEvent.getContext();
        ReportViewerState viewState = container.getReportState();
        if (!viewState.hasReportSource()) { 
            writer.setContentType("text/html; charset=UTF-8"); 
            WebReportingException.throwWebReportingException(0,
                    CrystalReportViewerResourceManager.getString(
                            "Error_NoReportSource", viewState.getUserLocale()));             
            return; 
        } 
        
        // Without a parameter handler, lovs stays null and that null is put into the response.
        JSONArray lovs = null;
        
        if (container.getParameterHandler() != null) {
            lovs = JSONParametersHelper.getLOVData(viewState, bgPromptEvent.getLovNetworkUuid(), bgPromptEvent.getPromptValues(),
                    bgPromptEvent.getPromptOptions(), bgPromptEvent.getStartIndex(), bgPromptEvent.getEndIndex());
        }
       
        // Send the JSON data to the browser
        JSONObject jo = new JSONObject();        
        jo.put(LOVS_KEY, lovs);
        
        try {
            // Java's UTF-16 encoder writes a byte-order mark followed by big-endian bytes, so the
            // receiver has to decode UTF-16, not UTF-8.
            ByteArrayInputStream msgIn = new ByteArrayInputStream(jo.toString().getBytes("UTF-16"));
            bgPromptEvent.writeStream(msgIn, container);
            container.setProcessing(true);
        } 
        catch (UnsupportedEncodingException e) 
        {
            // An encoding failure is only logged: nothing is written and the processing flag stays
            // unset.
            Logger.getLogger("ParamListener").error(e.getMessage());
        }
    }
	
	/**
	 * Returns one prompt's LOV search results as the Results member of a UTF-8 JSON object; the
	 * search string and extra parameters come from the event.
	 */
	public void onLovSearch(PromptLovEvent promptLovEvent, ViewerController container) throws ReportSDKExceptionBase
	{ 
        ResponseSink writer = promptLovEvent.getContext();
        ReportViewerState viewState = container.getReportState();
        if (!viewState.hasReportSource()) { 
            writer.setContentType("text/html; charset=UTF-8"); 
            WebReportingException.throwWebReportingException(0,
                    CrystalReportViewerResourceManager.getString(
                            "Error_NoReportSource", viewState.getUserLocale()));             
            return; 
        } 
        
        // Without a parameter handler the results are empty.
        String searchResults = "";
        if (container.getParameterHandler() != null) {
            searchResults = FlexParametersHelper.getSearchResults(viewState, promptLovEvent.getLovNetworkUuid(), promptLovEvent.getPromptUuid(),
                promptLovEvent.getSearchString(), promptLovEvent.getParameters());
        }
       
        // Send the search results to the browser
        JSONObject jo = new JSONObject();        
        jo.put("Results", searchResults);           

        String responseText = jo.toString();
        ByteArrayInputStream msgIn = new ByteArrayInputStream(responseText.getBytes(StandardCharsets.UTF_8));  
        promptLovEvent.writeStream(msgIn, container);
        container.setProcessing(true);
	}
	
	   /**
	    * JSON counterpart of onLovSearch: the results come as a JSONObject under searchResult, a
	    * JSONDataException from the search becomes a WebReportingException, and the body is
	    * written as UTF-16.
	    */
	   public void onLovPrompt(PromptLovEvent lovPromptEvent, ViewerController container) throws ReportSDKExceptionBase 
	   { 
        ResponseSink writer = lovPromptEvent.getContext();
        ReportViewerState viewState = container.getReportState();
        if (!viewState.hasReportSource()) { 
            writer.setContentType("text/html; charset=UTF-8"); 
            WebReportingException.throwWebReportingException(0,
                    CrystalReportViewerResourceManager.getString(
                            "Error_NoReportSource", viewState.getUserLocale()));             
            return; 
        } 
        
        // With no parameter handler no search runs, and null is what gets put under searchResult.
        JSONObject searchResults = null;
        if (container.getParameterHandler() != null) {
            try
            {
                searchResults = JSONParametersHelper.getSearchResults(viewState, lovPromptEvent.getLovNetworkUuid(),
                    lovPromptEvent.getPromptUuid(), lovPromptEvent.getSearchString(), lovPromptEvent.getParameters());
            }
            catch (JSONDataException e)
            {
                // The content type is switched to HTML before raising, as on the
                // missing-report-source path.
                writer.setContentType("text/html; charset=UTF-8"); 
                WebReportingException.throwWebReportingException(0,
                "Get JSONExcption when search");
                return;
            }
        }
       
        // Send the JSON data to the browser
        JSONObject jo = new JSONObject();        
        jo.put("searchResult", searchResults);           
        
        try {
            ByteArrayInputStream msgIn = new ByteArrayInputStream(jo.toString().getBytes("UTF-16"));
            lovPromptEvent.writeStream(msgIn, container);
            container.setProcessing(true);
        } 
        catch (UnsupportedEncodingException e) 
        {
            Logger.getLogger("ParamListener").error(e.getMessage());
        }

       
	}
}
