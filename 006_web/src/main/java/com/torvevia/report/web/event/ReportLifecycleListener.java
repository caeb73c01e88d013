/*
 * Handles parameter-related viewer events against the state held by a ViewerController. Prompt
 * events go to a field or parameter handler. Refresh rebuilds the displayed parameter fields and
 * requests a refresh when they change. Drill lazily computes the interactive parameters and turns
 * off the field handler when there are none. Dialog events find one interactive parameter, widen a
 * DCP parameter to its PGURI group, and hand the group to a PromptDialogHandler. LOV fetch and
 * search stream FlexParametersHelper results back as UTF-8 JSON. The interactive parameter list on
 * ReportViewerState is shared by drill and dialog handling.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.handler.FieldHandler;
import com.torvevia.report.web.handler.FlexHandler;
import com.torvevia.report.web.handler.ParameterHandler;
import com.torvevia.report.web.handler.PromptDialogHandler;
import com.torvevia.report.web.handler.PromptHandler;
import com.torvevia.report.web.request.ViewerController;
import com.torvevia.report.web.handler.ResponseWriter;
import com.torvevia.report.web.handler.ViewType;
import com.torvevia.report.web.json.JSONObject;
import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.torvevia.report.web.shared.FlexParametersHelper;
import com.torvevia.report.web.shared.JSONParameter;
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
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

/**
 * Listener class for parameter-related viewer events
 */
public class ReportLifecycleListener implements ParameterPromptListener, LovListener, ParameterEventListener, DrillListener, RefreshListener, Serializable
{
    /**
     * onParameterPrompt
     * Forwards the prompt event to the field handler or the parameter handler.
     */
    @Override
    public void onParameterPrompt(ParameterPromptEvent parameterPromptEvent, ViewerController reportHandler) throws ReportSDKExceptionBase
    {
        // A null event or controller is ignored without raising an error.
        if (parameterPromptEvent == null || reportHandler==null)
            return;
        
    	PromptHandler ph = null; // ParameterHandler or FieldHandler

        // The literal is the receiver of equals, so a null panel name does not throw and falls to
        // the parameter handler like any name other than "paramPanel".
        if ("paramPanel".equals(parameterPromptEvent.getPanelName()))
        	ph = reportHandler.getFieldHandler();
        else
        	ph = reportHandler.getParameterHandler();

        if (ph!=null)
            ph.handlePromptEvent(parameterPromptEvent, reportHandler);
    }
    
    /**
     * Loads prompted parameters from the report source and stores the interactive subset on the
     * viewer state; onDrill calls it while no interactive list is stored.
     */
    private void initParameters(ReportViewerState viewerState) throws ReportSDKExceptionBase
    {
        if (viewerState == null)
            return;
        
        Fields paramFields = null;
        
        boolean isPrompted = true;

        paramFields = ParametersHelper.getParamsFromReportSource(viewerState.getReportSource(), 
                viewerState.getRequestContext(),
                true, isPrompted, viewerState.getTreeWidth());
        
        // With no parameter fields the interactive list stays unset, so the next drill tries to
        // load again.
        if (paramFields == null)
            return;
        
        // Determine if there are interactive parameters which are exposed.
        Fields interactiveParams = ParametersHelper.findInteractiveParams(paramFields);
        
        // A null interactive list is stored as null and triggers another load on the next drill;
        // the full field set is kept only when at least one interactive parameter exists.
        viewerState.setInteractiveParams(interactiveParams);
        if (interactiveParams != null && interactiveParams.size() > 0)
        {
            viewerState.setParameterFields2(paramFields);
        }
    }


    @Override
    public void onRefresh(RefreshEvent refreshEvent, ViewerController reportHandler) throws ReportSDKExceptionBase
    {
        // Without a ReportViewerState there is nothing to refresh.
        if (reportHandler == null || reportHandler.getReportState() == null)
            return;
        
        ReportViewerState viewerState = reportHandler.getReportState();
        
        // Refresh work happens only in the PROMPT view with JavaScript enabled and refresh-only
        // mode off; any other combination returns without touching the parameters.
        if (reportHandler.getViewType() != ViewType.PROMPT || viewerState.isJavaScriptEnabled() == false || viewerState.isRefreshOnly() == true)
            return;

        // Update the parameters we are already displaying for the last run in the prompt
        ParameterHandler parameterHandler = reportHandler.getParameterHandler();
        // A null result from buildFields is reported as the localized Error_ProgrammingError.
        Fields parameterFields = parameterHandler.buildFields(viewerState, true);
        if (parameterFields == null)
            throw new WebReportingException(0, 
                                            CrystalReportViewerResourceManager.getString("Error_ProgrammingError", viewerState.getLocale2()));     
        
        // Only a reported change sets the refresh flag, so unchanged fields leave it as it was.
        boolean fieldsChanged = parameterHandler.applyFields(parameterFields);
        if (fieldsChanged)
        	parameterHandler.setRefreshRequired(true);
        
    }
    

    
    @Override
    public void onDrill(DrillEvent drillEvent, ViewerController reportHandler) throws ReportSDKExceptionBase
    {
        if (reportHandler == null || reportHandler.getReportState() == null)
            return;

        
        ReportViewerState viewerState = reportHandler.getReportState();
        if (viewerState == null)                
            return;

       
        // Once a non-null list has been stored, later drills reuse it instead of reloading.
        if (viewerState.getInteractiveParams() == null)
            initParameters(viewerState);

        // Deactivate the field handler when there are no interactive parameters.
        FieldHandler fieldHandler = reportHandler.getFieldHandler();
        if ( (fieldHandler != null && fieldHandler.isActive()) )
        {
            Fields interactiveParams = viewerState.getInteractiveParams();
            // A null list, left when loading found no fields, counts the same as an empty one.
            if ( interactiveParams == null || interactiveParams.size()==0   )
            	fieldHandler.setActive( false   );

        }
        
    }

   @Override
   public void onParameterEvent(PromptDialogEvent promptEvent, ViewerController handler) throws ReportSDKExceptionBase {
	   
	       if (handler == null || handler.getReportState() == null)
           return;
      
       ReportViewerState viewerState = handler.getReportState();
       IReportSource reportSource = viewerState.getReportSource();
       JSONParameter parameter = promptEvent.getParameter();
       Fields interactiveParams = viewerState.getInteractiveParams();
       
       // Without both an event parameter and an interactive list the event does nothing, for
       // example before any drill has stored the list.
       if ((parameter != null)&&(interactiveParams != null))
       {
	   		String liveParamReportName = parameter.getReportName();
	   		// The raw name is reduced to a field name with the help of the report name, and the
	   		// pair locates the field; a negative index means not found.
	   		String fieldName = ParametersHelper.extractParamName(parameter.getName(),liveParamReportName);

	   		int index = ParametersHelper.findFieldInCollection(fieldName, liveParamReportName, interactiveParams); 
	   		Object field =  null;      
	   		if (index >= 0)
	   			field =  interactiveParams.get(index); 
	   		
	   		// Covers both a field that was not found (null fails instanceof) and a found field
	   		// that is not a parameter field.
	   		if (!(field instanceof IParameterField))
	   			return;
	   		
	   		Fields fields = new Fields();
	   		
	   		// A DCP field is prompted together with the DCP fields that share its PGURI.
	   		PropertyBag propertyBag = ((Field)field).getAttributes();
	   		// IsDCP is checked for presence first, so a field without that attribute is prompted
	   		// alone.
	   		if ( (propertyBag.containsKey("IsDCP")) && (propertyBag.getBooleanValue("IsDCP")) )
	   			fields.addAll(getDcpFields(interactiveParams, (Field)field));
	   		else
	   			fields.add(field); 
	   		
	   		ParameterHandler paramHandler = handler.getParameterHandler();

	   		// Only a PromptDialogHandler applies the fields; with any other parameter handler the
	   		// collected fields are dropped. The form id is the viewer name plus "_promptDlg_form",
	   		// e.g. "crv1_promptDlg_form".
	   		if (paramHandler instanceof PromptDialogHandler)
	   		{
	            ((PromptDialogHandler) paramHandler).setFormId(viewerState.getViewerName()+"_promptDlg_form");
	            ((PromptDialogHandler) paramHandler).applyPromptFields(fields, reportSource, handler);
	   		}
      }
   }

   /**
    * Collects every field in the list that is marked DCP, has param's PGURI and belongs to the
    * same report; param meets its own criteria, so it is part of the result.
    */
   private Fields getDcpFields(Fields fields, Field param)
   {
        Fields dcps = new Fields();
	   
		String pguri= param.getAttributes().getStringValue("PGURI");
		
		Iterator<Object> itr = fields.iterator();
		while(itr.hasNext())
		{
		    Field field = (Field) itr.next();

		    // pguri is the receiver of equals, so a field without PGURI simply fails to match;
		    // each element is cast to Field and IParameterField, so the list must hold only such
		    // fields.
		    if (field.getAttributes().getBooleanValue("IsDCP") && pguri.equals(field.getAttributes().getStringValue("PGURI")) && sameReport((IParameterField)param, (IParameterField)field))
		    {
			    dcps.add(field);
		    }
		}
		
		return dcps;
	}
	
   /**
    * Two null report names match, and a null never matches a name: null with "Sub1" gives false,
    * "Sub1" with "Sub1" gives true.
    */
   private boolean sameReport(IParameterField paramField1, IParameterField paramField2)
   {
		String report1 = paramField1.getReportName();
		String report2 = paramField2.getReportName();
		if (report1 == null && report2 == null)
		    return true;
		else if (report1 == null || report2 == null)
		    return false;
		else
		    return report1.equals(report2);
   }

   @Override
   public void onLovFetch(LovFetchEvent event, ViewerController handler) throws ReportSDKExceptionBase
   {
       // Both LOV handlers follow one flow: reject a state with no report source, compute a result
       // only for a FlexHandler, wrap it in a one-key JSON object, stream it, then mark the
       // request pending.
       ResponseWriter httpWriter = event.getResponse();
       
       ReportViewerState viewerState = handler.getReportState();
       
       if (!viewerState.hasReportSource())
       {
           httpWriter.setContentType("text/html; charset=UTF-8");
           WebReportingException.throwWebReportingException(0,
        		   													CrystalReportViewerResourceManager.getString("Error_NoReportSource", 
        		   																								viewerState.getLocale2()));
           return;
       }
       
       String result = "";
       
       ParameterHandler parameterHandler = handler.getParameterHandler();
       // For any other parameter handler the result stays empty, so the client receives an empty
       // LOV value.
       if (parameterHandler instanceof FlexHandler)
       	result = FlexParametersHelper.getLOVXML(viewerState, event.getLovNetworkUUID(),  event.getLovValues(), event.getLovFilters(), event.getStartIndex(), event.getEndIndex());
       
	JSONObject obj = new JSONObject();
       obj.put("LOV",result);
       // The JSON text is encoded as UTF-8.
       event.writeStream(new ByteArrayInputStream(obj.toString().getBytes(StandardCharsets.UTF_8)), handler);
       // writeStream has already closed the output stream, since its input here is never null, so
       // nothing more can be written to this response.
       handler.setRequestPending(true);
   }

   @Override
   public void onLovSearch(LovSearchEvent event, ViewerController handler) throws ReportSDKExceptionBase
   {
       ResponseWriter httpWriter = event.getResponse();
       
       ReportViewerState viewerState = handler.getReportState();
       
       if (!viewerState.hasReportSource())
       {
           httpWriter.setContentType("text/html; charset=UTF-8");
           WebReportingException.throwWebReportingException(0,
        		   													CrystalReportViewerResourceManager.getString("Error_NoReportSource", 
        		   																								viewerState.getLocale2()));
           return;
       }
       
       String result = "";
       
       ParameterHandler parameterHandler = handler.getParameterHandler();
       if (parameterHandler instanceof FlexHandler)
       	result = FlexParametersHelper.getSearchResults(viewerState, event.getSearchText(),  event.getSearchField(), event.getSearchFilters(), event.getSearchType());
       
	JSONObject obj = new JSONObject();
       // Search results go under the key "Results" instead of "LOV"; otherwise the flow matches
       // onLovFetch.
       obj.put("Results",result);
       event.writeStream(new ByteArrayInputStream(obj.toString().getBytes(StandardCharsets.UTF_8)), handler);
       handler.setRequestPending(true);
   }

}
