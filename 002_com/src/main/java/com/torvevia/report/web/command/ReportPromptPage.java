/*
 * A prompt page that keeps the shared prompting state, starts disabled, and supplies a
 * ParameterScriptRenderer as its Flex prompt renderer.
 */
package com.torvevia.report.web.command;

import com.torvevia.report.web.render.FlexPromptRenderer;
import com.torvevia.report.web.render.ParameterScriptRenderer;

public class ReportPromptPage extends DatabaseLogonHandler {
	
	/**
	 * Constructor
	 * 
	 * @param promptingState
	 * 			The object that encapsulates the prompting state
	 */
	ReportPromptPage(PromptingState promptingState) {
		this.promptingState = promptingState;
		setEnabled(false);
	}

	@Override
	public FlexPromptRenderer createRenderer() {
		return new ParameterScriptRenderer();
	}
}
