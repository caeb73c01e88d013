package com.torvevia.report.web.event;

import com.torvevia.report.web.command.BaseCommand;
import com.torvevia.report.web.command.ClassicPromptHandler;
import com.torvevia.report.web.command.DisplayStatusCommand;
import com.torvevia.report.web.command.HtmlPromptPage;
import com.torvevia.report.web.command.ModernPromptHandler;
import com.torvevia.report.web.command.ParameterCommand;
import com.torvevia.report.web.command.RefreshMode;
import com.torvevia.report.web.command.ResponseWriterSource;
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
import com.torvevia.report.web.viewstate.ViewerState;
import com.dranetor.sdk.occa.report.data.Field;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.IParameterField;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import com.dranetor.sdk.occa.report.reportsource.IReportSource;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Handles parameter, prompt and list-of-values events for the viewer and writes the background
 * prompt responses.
 */
public class ParameterEventHandler implements ParamEventListener, ReportPartListener, JsonParameterListener, TableObjectRenderer, PromptListener, Serializable {

	private static final String LOVS_KEY = "lovs";
	
	/**
	 * @param paramEvent
	 * @param container
	 * @throws ReportSDKExceptionBase
	 */
	public void onEvent(ParamEvent paramEvent, ViewerController container) throws ReportSDKExceptionBase {
	    // A null event or container is ignored silently.
	    if (paramEvent != null && container != null) 
	    {
			BaseCommand baseCommand = null;
			
			// The "paramPanel" name goes to the display status command; all other names go to the
			// parameter handler.
			if("paramPanel".equals(paramEvent.getParamName())) 
			{
			    baseCommand = container.getDisplayStatus();
			}
			else 
			{
			    baseCommand = container.getParameterHandler();
			}
			
			if(baseCommand != null) {
				baseCommand.handleEvent(paramEvent, container);
			}
		}
	}
	
	/**
	 * Reloads the parameter fields from the report source and caches the interactive ones, which
	 * can be null or empty, on the view state.
	 */
	private void loadParameters(ViewerState viewState) throws ReportSDKExceptionBase{
		if(viewState != null)
		{
			Fields parameterFields = ParametersHelper.getParamsFromReportSource(viewState
                    .getReportSource(), viewState.getRequestContext(), true, true, 
                    viewState.getTreeHeight());
			
			if(parameterFields != null)
			{
				Fields interactiveParams = ParametersHelper.findInteractiveParams(parameterFields);
				// Stored before the size check, so a later caller can tell that a load has already
				// run.
				viewState.setInteractiveParameterFields(interactiveParams);
				// All parameter fields are written back only when at least one is interactive.
				if((interactiveParams != null) && (interactiveParams.size() > 0))
				{
					viewState.updateParameterFields(parameterFields);
				}
			}
		}
	}
	
	public void onReportPart(ReportPartEvent reportPartEvent, ViewerController container) throws ReportSDKExceptionBase {
		if ((container != null) && (container.getReportState() != null)) { 
			ViewerState viewState = container.getReportState();
            // The prompt check before printing runs only in prompt mode, with printing enabled and
            // the group tree collapsed.
            if ((container.getMode() == RefreshMode.PROMPT) && viewState.isPrintEnabled() && !(viewState.isGroupTreeExpanded()) ) { 
                // No null check is made, so a missing parameter handler throws
                // NullPointerException.
                ParameterCommand parameterHandler = container.getParameterHandler();
                
                // Any interactive params? 
                Fields parameterFields = parameterHandler.buildParameters(viewState, true);
                if (parameterFields == null) {
                    // something is wrong, how could a report without interactive params prompt?
                    throw new WebReportingException(0,
                            CrystalReportViewerResourceManager.getString(
                            "Error_ProgrammingError", viewState.getLocale())); 
                }
                else {   
                    // check for params default values
                    if (parameterHandler.checkParameters(parameterFields) ) {
                    	// force running
                    	parameterHandler.setRunning( true );
                    }
                }
            }
		}
	}
	
	public void refreshParameterState(FilterEvent filterEvent, ViewerController container) throws ReportSDKExceptionBase{
		if ((container != null) && (container.getReportState() != null)) { 
			ViewerState viewState = container.getReportState() ;
				if(viewState != null){					
					// Loads lazily, only on first use; an empty but non-null result is never
					// reloaded.
					if(viewState.getInteractiveParameterFields() == null)
					{
						loadParameters(viewState);
					}				
					DisplayStatusCommand baseCommand = container.getDisplayStatus();
					if(baseCommand != null && baseCommand.isActive())
					{
						Fields parameterFields = viewState.getInteractiveParameterFields();
						// Hides the panel when the report has no interactive parameters to show.
						if(parameterFields == null || parameterFields.size()==0)
						{
							baseCommand.setActive(false);
						}
					}	
				}
		}
	}
	
	public void onEvent(JsonParameterEvent jsonParamEvent, ViewerController container) throws ReportSDKExceptionBase
    {
        if ((container != null) && (container.getReportState() != null))
        { 
            ViewerState viewState = container.getReportState() ;
            IReportSource reportSource = viewState.getReportSource();
            // jsonParamEvent is dereferenced without a null check, unlike container.
            JSONParameter jsonParameter = jsonParamEvent.getParameter();
            Fields parameterFields = viewState.getInteractiveParameterFields();
            Fields paramField = new Fields();
            int idx;
            Object obj = null;
            if(jsonParameter != null && parameterFields != null){
                Field field = null;
                String reportName = jsonParameter.getReportName();
                String parameterName = jsonParameter.getName();
                parameterName = ParametersHelper.extractParamName( parameterName, reportName );
                idx = ParametersHelper.findFieldInCollection(parameterName, reportName, parameterFields);
                // A negative index means no match, so obj stays null and the instanceof check
                // below fails.
                if (idx >= 0) {
                    obj = parameterFields.get(idx);
                }
                if(obj instanceof IParameterField)
                {
                    field = (Field) obj;
                    PropertyBag propertyBag = field.getAttributes();
 
                    // A parameter in a DCP group is applied together with all its siblings, found
                    // through PGURI and the report name; a field not in such a group is applied
                    // alone.
                    if (propertyBag.containsKey("IsDCP")&& propertyBag.getBooleanValue("IsDCP")){                        
                        Fields tempFields = findDcpSiblings( parameterFields, field );
                        paramField.addAll( tempFields );
                    }    
                    else{
                        paramField.add(field);
                    }
                    ParameterCommand parameterHandler = 
                        container.getParameterHandler();
                    // These two checks are not exclusive, so a handler of both types receives both
                    // calls.
                    if (parameterHandler instanceof HtmlPromptPage)
                    {
                        HtmlPromptPage htmlHandler = 
                            ( HtmlPromptPage )parameterHandler;
                        
                        // The form id comes from the viewer name, so a viewer named "v1" gives
                        // "v1_promptDlg_form".
                        htmlHandler.setFormId(viewState.getViewerName()+"_promptDlg_form");
                        htmlHandler.applyPromptValues( paramField, 
                            reportSource, container );
                    }
                    if (parameterHandler instanceof ModernPromptHandler)
                    {
                        ModernPromptHandler htmlHandler = 
                            ( ModernPromptHandler )parameterHandler;
                        
                        // Receives the raw JSON parameter, not the DCP sibling list built above.
                        htmlHandler.applyParameter(jsonParamEvent.getParameter(), container );
                    }
                }
            }
        }
    }
	
	/**
	 * Returns every DCP field that shares the given field's PGURI and report name, including the
	 * field itself.
	 */
	private Fields findDcpSiblings(Fields parameterFields, Field field)
	{
	    Fields fields = new Fields();
	    // If the field has no PGURI, this is null and the equals call below throws.
	    String pgUri = field.getAttributes().getStringValue("PGURI");
	    Iterator iterator = parameterFields.iterator(); 
	    
	    while(iterator.hasNext())
        {
	        Field paramField = (Field)iterator.next();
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
	 * Two null report names count as equal, but null and non-null do not.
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
	
	public void onBgPrompt(BgPromptEvent bgPromptEvent, ViewerController container) throws ReportSDKExceptionBase
	{ 
        ResponseWriterSource writer = bgPromptEvent.getResponseWriter();
        ViewerState viewState = container.getReportState();
        // The content type is set before the error is thrown so the error page is served as UTF-8
        // HTML.
        if (!viewState.hasReportSource()) { 
            writer.setContentType("text/html; charset=UTF-8"); 
            WebReportingException.throwWebReportingException(0,
                    CrystalReportViewerResourceManager.getString(
                            "Error_NoReportSource", viewState.getLocale()));             
            // Reached only if the helper does not throw.
            return; 
        } 
        
        // Handlers other than ClassicPromptHandler get an empty LOV string instead of an error.
        String lovXML = "";
        if (container.getParameterHandler() instanceof ClassicPromptHandler) {
            lovXML = FlexParametersHelper.getLOVXML(viewState, bgPromptEvent.getLovNetworkUuid(), bgPromptEvent.getPromptUuid(),
                    bgPromptEvent.getParameters(), bgPromptEvent.getFilterExpression(), bgPromptEvent.getFilterType());
        }
       
        // Send the XML DATA to the browser
        JSONObject jo = new JSONObject();        
        jo.put("LOV", lovXML);          

        String responseText = jo.toString();
        // getBytes with no argument uses the platform default charset, unlike the UTF-16 used by
        // the modern prompt responses.
        ByteArrayInputStream msgIn = new ByteArrayInputStream(responseText.getBytes());  
        bgPromptEvent.sendResponse(msgIn, container);
        // Marked ready only after the response has been sent.
        container.setReady(true);
	}
	
	public void onBgPromptRefresh(BgPromptEvent bgPromptEvent, ViewerController container) throws ReportSDKExceptionBase
    { 
        ResponseWriterSource writer = bgPromptEvent.getResponseWriter();
        ViewerState viewState = container.getReportState();
        if (!viewState.hasReportSource()) { 
            writer.setContentType("text/html; charset=UTF-8"); 
            WebReportingException.throwWebReportingException(0,
                    CrystalReportViewerResourceManager.getString(
                            "Error_NoReportSource", viewState.getLocale()));             
            return; 
        } 
        
        // When the handler is not a ModernPromptHandler, lovs stays null and that null is put into
        // the response.
        JSONArray lovs = null;
        
        if (container.getParameterHandler() instanceof ModernPromptHandler) {
            lovs = JSONParametersHelper.getLOVData(viewState, bgPromptEvent.getLovNetworkUuid(), bgPromptEvent.getPromptUuid(),
                    bgPromptEvent.getParameters(), bgPromptEvent.getFilterExpression(), bgPromptEvent.getFilterType());
        }
       
        // Send the JSON data to the browser
        JSONObject jo = new JSONObject();        
        jo.put(LOVS_KEY, lovs);
        
        try {
            // The UTF-16 encoding must match what the receiver decodes for this response.
            ByteArrayInputStream msgIn = new ByteArrayInputStream(jo.toString().getBytes("UTF-16"));
            bgPromptEvent.sendResponse(msgIn, container);
            container.setReady(true);
        } 
        catch (UnsupportedEncodingException e) 
        {
            // A failed encoding is only logged, so no response is sent and the container is not
            // marked ready.
            Logger.getLogger("ParamListener").error(e.getMessage());
        }
    }
	
	public void onLovSearch(PromptLovEvent promptLovEvent, ViewerController container) throws ReportSDKExceptionBase
	{ 
        ResponseWriterSource writer = promptLovEvent.getResponseWriter();
        ViewerState viewState = container.getReportState();
        if (!viewState.hasReportSource()) { 
            writer.setContentType("text/html; charset=UTF-8"); 
            WebReportingException.throwWebReportingException(0,
                    CrystalReportViewerResourceManager.getString(
                            "Error_NoReportSource", viewState.getLocale()));             
            return; 
        } 
        
        // Handlers other than ClassicPromptHandler get empty results.
        String searchResults = "";
        if (container.getParameterHandler() instanceof ClassicPromptHandler) {
            searchResults = FlexParametersHelper.getSearchResults(viewState, promptLovEvent.getLovNetworkUuid(), promptLovEvent.getPromptUuid(),
                promptLovEvent.getSearchString(), promptLovEvent.getParameters());
        }
       
        // Send the search results to the browser
        JSONObject jo = new JSONObject();        
        jo.put("Results", searchResults);           

        String responseText = jo.toString();
        ByteArrayInputStream msgIn = new ByteArrayInputStream(responseText.getBytes());  
        promptLovEvent.sendResponse(msgIn, container);
        container.setReady(true);
	}
	
	   public void onLovPrompt(PromptLovEvent lovPromptEvent, ViewerController container) throws ReportSDKExceptionBase 
	   { 
        ResponseWriterSource writer = lovPromptEvent.getResponseWriter();
        ViewerState viewState = container.getReportState();
        if (!viewState.hasReportSource()) { 
            writer.setContentType("text/html; charset=UTF-8"); 
            WebReportingException.throwWebReportingException(0,
                    CrystalReportViewerResourceManager.getString(
                            "Error_NoReportSource", viewState.getLocale()));             
            return; 
        } 
        
        JSONObject searchResults = null;
        if (container.getParameterHandler() instanceof ModernPromptHandler) {
            try
            {
                searchResults = JSONParametersHelper.getSearchResults(viewState, lovPromptEvent.getLovNetworkUuid(),
                    lovPromptEvent.getPromptUuid(), lovPromptEvent.getSearchString(), lovPromptEvent.getParameters());
            }
            catch (JSONDataException e)
            {
                writer.setContentType("text/html; charset=UTF-8"); 
                // Ends the request with a fixed message instead of the localized one used above.
                WebReportingException.throwWebReportingException(0,
                "Get JSONExcption when search");
                return;
            }
        }
       
        // Send the JSON data to the browser
        JSONObject jo = new JSONObject();        
        jo.put("searchResult", searchResults);           
        
        try {
            // Encoded as UTF-16, the same as the LOV refresh response.
            ByteArrayInputStream msgIn = new ByteArrayInputStream(jo.toString().getBytes("UTF-16"));
            lovPromptEvent.sendResponse(msgIn, container);
            container.setReady(true);
        } 
        catch (UnsupportedEncodingException e) 
        {
            Logger.getLogger("ParamListener").error(e.getMessage());
        }

       
	}
}
