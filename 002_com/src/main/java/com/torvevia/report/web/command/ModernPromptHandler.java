/*
 * Names its prompting type by StaticStrings.PROMPTING_TYPE_UI5, renders its prompts with a
 * ParameterScriptRenderer and hands the prompting state to PromptPageBase. Parameter checking and
 * building do no work here.
 */
package com.torvevia.report.web.command;

import com.torvevia.report.web.render.FlexPromptRenderer;
import com.torvevia.report.web.render.ParameterScriptRenderer;
import com.torvevia.report.web.shared.StaticStrings;
import com.torvevia.report.web.viewstate.ViewerState;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

public class ModernPromptHandler extends PromptPageBase {

    ModernPromptHandler(PromptingState promptingState) {
        super(promptingState);
    }

    @Override
    public String getCommandName() {
        return StaticStrings.PROMPTING_TYPE_UI5;
    }

    @Override
    public FlexPromptRenderer createRenderer() {
        return new ParameterScriptRenderer();
    }

    @Override
    public boolean checkParameters(Fields params) {
        // Returns false for any fields, null included.
        return false;
    }

    @Override
    public Fields buildParameters(ViewerState state, boolean resolveForProcessing) throws ReportSDKExceptionBase {
        // Returns null without reading the state, so callers must handle a null Fields.
        return null;
    }
}
