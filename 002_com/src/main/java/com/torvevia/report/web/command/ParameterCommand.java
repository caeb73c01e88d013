package com.torvevia.report.web.command;

import com.torvevia.report.web.event.IEventQueue;
import com.torvevia.report.web.event.ReportEvent;
import com.torvevia.report.web.event.ReportPartEvent;
import com.torvevia.report.web.event.StringEvent;
import com.torvevia.report.web.shared.ParametersHelper;
import com.torvevia.report.web.shared.WebReportingException;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.IParameterField;
import com.dranetor.sdk.occa.report.data.ParameterField;
import com.dranetor.sdk.occa.report.data.ParameterFieldDiscreteValue;
import com.dranetor.sdk.occa.report.data.Values;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import com.dranetor.sdk.occa.report.reportsource.IReportStateInfo;
import com.dranetor.sdk.occa.report.reportsource.ReportStateInfo;

import java.util.EventListener;
import java.util.Iterator;

/**
 * The core class for ViewerState commands
 */
public abstract class ParameterCommand extends BaseCommand
{
    /**
     * Handles an event for the given container.
     * 
     * @param container
     * @param event
     * @param listener
     * @throws ReportSDKExceptionBase
     */
    public abstract boolean handleEvent(ViewerContainer container, ReportEvent event, EventListener listener) throws ReportSDKExceptionBase;

    /**
     * Constructs the entire set of fields
     * 
     * @param state
     * @param reuse
     * @return the parameter fields
     * @throws ReportSDKExceptionBase
     */
    public abstract Fields buildParameters(com.torvevia.report.web.viewstate.ViewerState state, boolean reuse) throws ReportSDKExceptionBase;

    public abstract String getCommandName();
    public abstract boolean checkParameters(Fields params);

    public Fields getRequestParameters( com.torvevia.report.web.viewstate.ViewerState state )
    {
        //build the params from the incoming context
        return ParametersHelper.getParamsFromRequestContext( state.getRequestContext() );
    }

    /**
     * Queues a ReportPartEvent for this command
     * 
     */
    @Override
    public void postEvent(IEventQueue queue)
    {
        queue.queueEvent(new ReportPartEvent(this));
    }
    
    /**
     * specify that the command has an event that should be processed by listeners directly
     * 
     * @param aEvent
     */
    protected void applyEvent(ReportEvent aEvent)
    {
        setHandled(true);

        if (aEvent instanceof StringEvent)
        {
            setEventValue(((StringEvent)aEvent).toString());
        }
    }    

    /**
     * specify that the command has an event that should be processed by listeners directly
     * 
     * @param aEvent
     * @param viewerState
     */
    protected void applyEventTo(ReportEvent aEvent, com.torvevia.report.web.viewstate.ViewerState viewerState)
    {
        setHandled(true);

        if (aEvent instanceof StringEvent)
        {
            viewerState.addPendingEvent(((StringEvent)aEvent).toString());
        }
    }    

    /**
     * Notifies the event listener using the contents
     * of this Command.
     * 
     * @param container
     *                the container
     * @param aEvent
     * @param aListener
     * @return false if the command is already running; true otherwise.
     * @throws ReportSDKExceptionBase
     */
    protected boolean processEvent(ViewerContainer container, ReportEvent aEvent, EventListener aListener) throws ReportSDKExceptionBase
    {
        // Stays false only when the command is already running; a null event or listener still
        // counts as success.
        boolean success = false;

        if (isRunning())
        {
            // nothing to do. command is already processed
        }
        else
        {
            // The running flag is set before notifying and is never reset here, so a second call
            // returns false until something else clears it.
            setRunning(true);
            success = true;

            if ((aEvent != null) && (aListener != null))
            {
                try
                {
                    if (aEvent.isAcceptedBy(aListener))
                    {
                        aEvent.notifyListener(aListener, container);
                    }
                }
                catch (ReportSDKExceptionBase e)
                {
                    // Report exceptions from the listener go to the container instead of
                    // propagating, so the method still returns true.
                    container.handleReportException(e, aEvent, aListener);
                }
            }
        }
        return success;
    }

    /**
     * Merges postponed parameters into the report state
     * 
     * @param state
     * @throws ReportSDKExceptionBase
     */
    public void applyParameters(com.torvevia.report.web.viewstate.ViewerState state) throws ReportSDKExceptionBase
    {
        // Postponed fields are kept in CommandState rather than on this command, so they survive
        // between requests until applied here.
        Fields postponed = CommandState.getParameterFields();

        //we have postponed fields waiting to go in
        if (postponed != null && getRequestParameters(state) == null)
        {
            //load the current parameters with reuse = true, forceFetch = false
            Fields current = loadParameters( state, true, false );

            //For each value in postponed, set it in current and save the state
            mergeReportState(state, ParametersHelper.MergeParameterFields(postponed, current));
        }
        
        //null the fields
        CommandState.setParameterFields((Fields)null);                
    }

    /**
     * Constructs the entire set of fields
     * 
     * @param state
     * @param reuse
     * @param forceFetch
     * @return the parameter fields
     * @throws ReportSDKExceptionBase
     */
    protected Fields loadParameters( com.torvevia.report.web.viewstate.ViewerState state, boolean reuse, boolean forceFetch) throws ReportSDKExceptionBase
    {
        //build the params from the report source
        Fields params = ParametersHelper.getParamsFromReportSource(state.getReportSource(),
                                                                   state.getRequestContext(),
                                                                   reuse, true, 
                                                                   state.getTreeHeight());
        //when forceFetch is set, clear out any 
        //local current values
        if (forceFetch && params != null)
        {
            // With forceFetch, every field's current values are nulled so callers see only what
            // the report source supplies, not values kept locally.
            for (int i = 0; i < params.size(); i++)
            {
                // The cast assumes every entry returned by the report source is a ParameterField.
                ParameterField fld = (ParameterField)params.getField(i);
                if (fld != null)
                {
                    fld.setCurrentValues(null);
                }
            }
        }
        return params;
    }

    /**
     * takes a fields collection and updates the existing
     * values
     * 
     * @param state
     * @param fields
     */   
    protected Fields mergeReportState(com.torvevia.report.web.viewstate.ViewerState state, Fields fields)
    {
        //see if we have any state
        IReportStateInfo reportState = state.getRequestContext().getReportStateInfo();
        // With no report state on the request, a fresh one is created and stored back on line 253,
        // so the request always leaves with a state object.
        if (reportState == null)
        {
            reportState = new ReportStateInfo();
        }

        //go through the parameters
        Fields existingFlds = reportState.getParameterFields();
        if (existingFlds == null)
        {
            // With no existing parameters, the incoming collection is stored as it is and may be
            // null.
            reportState.setParameterFields(fields);   
        }
        else if (fields != null)
        {
            int numflds = fields.size();            
            //note: we assume all parameter fields are at top level
            for (int x=0; x < numflds; x++)
            {
                IField field = fields.getField(x);
                if (field instanceof IParameterField)
                {
                    IParameterField paramFld = (IParameterField)field;
                    // A field found in the report state has its current values, browse field and
                    // default values replaced; a field not found is appended.
                    int idx = ParametersHelper.findFieldInCollection(paramFld, existingFlds);                    
                    if (idx != -1)
                    {
                        //there is an existing field in the report state, 
                        //so set the defaults and current values accordingly.
                        IParameterField existingFld = (IParameterField)(existingFlds.getField(idx));

                        existingFld.setCurrentValues(paramFld.getCurrentValues());
                        existingFld.setBrowseField(paramFld.getBrowseField());
                        existingFld.setDefaultValues(paramFld.getDefaultValues());
                    }
                    else
                    {
                        //there is no such parameter field in the report state,
                        //so add it.
                        existingFlds.add(paramFld);
                    }
                }
                else
                {
                    // Parameter fields are expected first and at the top level, so the scan stops
                    // at the first non-parameter field and later fields are not merged.
                    break;
                }
                
            }
        }
        state.getRequestContext().setReportStateInfo(reportState);
        return reportState.getParameterFields();
    }
    
    /**
     * takes a fields collection and copies field values into the dest
     * if they have the same name
     *  
     * @param dest
     * @param src
     */
    protected void mergeFieldValues(Fields dest, Fields src)
    {
        if (dest != null && src != null)
        {
            // Each element of src is cast to IParameterField, so src must hold only parameter
            // fields.
            for (Iterator iter = src.iterator(); iter.hasNext();)
            {
                IParameterField parmFld = (IParameterField)iter.next();
                int idx = ParametersHelper.findFieldInCollection(parmFld, dest);
                    
                if (idx >= 0)
                {
                    IParameterField parmListFld = (IParameterField)(dest.get(idx));
                    Values vals = parmListFld.getCurrentValues();
                    parmFld.setCurrentValues(vals);
                }
                //for group parameters the current values are copied from the
                //fields named by the default values
                else {
                	// A src field with no same-named match in dest falls back to group handling,
                	// which only acts on names starting with "Group #".
                	this.copyGroupValues(parmFld, dest);
                }
            }
        }
    }
    
    private void copyGroupValues(IParameterField parField, Fields dest) {
    	if(parField != null && dest != null) {
	    	// A scratch field carries only the report name and the candidate name and serves as
	    	// the lookup key for findFieldInCollection.
	    	IParameterField pf = new ParameterField();
	    	pf.setReportName(parField.getReportName());
	    	Values parmListFldVals = parField.getCurrentValues();	 
	    	
	    	// The default values of a "Group #" parameter name other fields in dest; each such
	    	// field whose first current value is Boolean true adds its name to this parameter's
	    	// current values.
	    	if (parField.getName().startsWith("Group #") && parField.getDefaultValues() != null) {	    		
		    	for (Object grp : parField.getDefaultValues()) {
					if (grp instanceof ParameterFieldDiscreteValue) {					
						// The cast assumes the default discrete value is a String, since it is
						// used as a field name.
						String newName = (String)((ParameterFieldDiscreteValue)grp).getValue();	
						pf.setName(newName);
						int index = ParametersHelper.findFieldInCollection(pf, dest); 
						if (index >= 0) {
		                    IParameterField parmListFld = (IParameterField)(dest.get(index));
		                    Values prevValues = parmListFld.getCurrentValues();
		                    if (prevValues != null && prevValues.size() > 0) {
		                    	ParameterFieldDiscreteValue val = (ParameterFieldDiscreteValue)prevValues.getValue(0);
		                    	if (val != null && val.getValue() instanceof Boolean && ((Boolean)val.getValue()).booleanValue()) {
		                    		if (parmListFldVals == null) {
		                    			parmListFldVals = new Values();
		                    			parField.setCurrentValues(parmListFldVals);
		                    		}
		                    		parmListFldVals.add(newName);
		                    	}
		                    }
						}
					}
				}
	    	}
    	}
    }
    
    /**
     * Running state lives in CommandState, not in this instance, so it is shared with whatever
     * else reads CommandState.
     */
    boolean isRunning()
    {
        return CommandState.isRunning();
    }

    void setRunning(boolean running)
    {
        CommandState.setRunning(running);
    }

	@Override
	public void executeCommand(com.torvevia.report.web.viewstate.ViewerState state) throws WebReportingException {
		// The command name becomes the prompting type; a null state is ignored.
		if (state != null)
			state.setPromptingType(getCommandName());
	}	
}
