package com.torvevia.report.web.command;

import com.torvevia.prompting.objectmodel.runtime.PromptingResolveUnits;
import com.torvevia.report.web.event.ParamEvent;
import com.torvevia.report.web.event.ReportEvent;
import com.torvevia.report.web.json.JSONArray;
import com.torvevia.report.web.render.FlexParamComponentRenderer;
import com.torvevia.report.web.render.RenderComponent;
import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.torvevia.report.web.shared.FlexParametersHelper;
import com.torvevia.report.web.shared.ParametersHelper;
import com.torvevia.report.web.shared.StaticStrings;
import com.torvevia.report.web.shared.WebReportingException;
import com.torvevia.report.web.viewstate.ViewerState;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import com.dranetor.sdk.occa.report.reportsource.IReportSource;

import java.util.EventListener;

/**
 * Handles prompting for the flex viewer
 */
public class ClassicPromptHandler extends ParameterCommand {

    /**
     * Construct a flex prompt handler
     * 
     * @param promptingState
     *            prompting state object
     */
    ClassicPromptHandler(PromptingState promptingState) {
        // Stores the prompting state in the base field directly and turns off JRC prompting for
        // this handler.
        sourceState = promptingState;
        setJrcPrompting(false);
    }

    /**
     * Gets the command name prefix.
     * 
     * @return the prefix of this command.
     */
    @Override
    public String getCommandName() {
        // The command name is StaticStrings.PROMPTING_TYPE_FLEX.
        return StaticStrings.PROMPTING_TYPE_FLEX;
    }

    /**
     * Create the renderer associated with this state object.
     * 
     * @return the new renderer.
     */
    @Override
    public RenderComponent createRenderer() {
        return new FlexParamComponentRenderer();
    }

    @Override
    public boolean checkParameters(Fields params) {
        // Always false, whatever the fields hold.
        return false;
    }

    @Override
    public Fields buildParameters(ViewerState state, boolean resolveForProcessing) throws ReportSDKExceptionBase {
        // Returns null for every state.
        return null;
    }

    /**
     * The fields are ignored.
     */
    public void handleFields(Fields fields) {
    }

    @Override
    public boolean handleEvent(ViewerContainer container, ReportEvent reportEvent, EventListener eventListener)
        throws ReportSDKExceptionBase {
        // printing flag must be set
        if (!container.getReportState().isPrintEnabled()) {
            // With printing disabled the event is not applied and false is returned, so it counts
            // as not handled.
            return false;
        }

        // Applies the event, then reports it handled by returning true.
        applyEvent(reportEvent);

        return true;
    }

    /**
     * Handles the setting of the values for the parameters.
     * 
     * @param inEvent
     *            the event to handle.
     * @param container
     *            the container associated with the event.
     * 
     * @throws ReportSDKExceptionBase
     */
    @Override
    public void handleParamEvent(ParamEvent inEvent, ViewerContainer container) throws ReportSDKExceptionBase {
        // Only events named flexPromptingSetValues with a non-null JSON array are processed; all
        // others return with no change. A null Parameters entry in the resolve result throws a
        // WebReportingException with code 0 and the localized Error_UnableToSetPromptingValues
        // text.
        ViewerState state = container.getReportState();
        // get the report source
        IReportSource source = state.getReportSource();
        // get the passed name from the event handler
        String name = inEvent.getParamName();
        // see if we got the message we were looking for
        if (!"flexPromptingSetValues".equals(name))
            return;

        // get the parameter values
        JSONArray ids = inEvent.getJsonValue();
        // check for getting an empty set
        if (ids == null)
            return;

        // create the resolve object
        PromptingResolveUnits units = FlexParametersHelper.getResolveUnitsFromJSON(ids, source, state);
        // call the resolve to set the values and get the form values as parameter fields
        Fields formEditedFields = (Fields) source.resolveParamPromptingResult(ParametersHelper.getPromptingRequestInfo(state.getRequestContext(), true, true), units).get("Parameters");
        // check if we got the fields back from the resolve call
        if (formEditedFields != null) {
            // get the parameter fields from the report
            Fields formFields = ParametersHelper
                .getParamsFromReportSource(state.getReportSource(), state.getRequestContext(), true, true, state.getTreeHeight());
            // copy the values from the report source to the from fields
            copyParameterValues(formEditedFields, formFields);
            // merge the form values into the saved state
            mergeReportState(state, formFields);
            // reset the interactive parameters
            state.setInteractiveParameterFields(ParametersHelper.findInteractiveParams(formFields));
            // reset the helper fields to the current interactive fields
            state.mergePromptingHelperFields(state.getInteractiveParameterFields());
        } else {
            // did not get fields back
            WebReportingException.throwWebReportingException(0,
                    CrystalReportViewerResourceManager.getString("Error_UnableToSetPromptingValues",
                            container.getReportState().getProductLocale()));
        }
    }
    
}
