package com.torvevia.report.web.command;

import com.torvevia.report.web.render.LogonPromptRenderer;
import com.torvevia.report.web.render.RenderComponent;

/**
 * Alternate prompt page that renders through the logon prompt renderer and starts disabled.
 */
public class AlternatePromptPage extends DatabaseLogonHandler {
	
	/**
	 * Constructor
	 * 
	 * @param promptingState
	 * 			The object that encapsulates the prompting state
	 */
	AlternatePromptPage(PromptingState promptingState) {
		this.promptingState = promptingState;
		setEnabled(false);
	}
	
	/**
	 * Creates the renderer for this prompt page.
	 * 
	 * @return The renderer
	 */
	@Override
	public RenderComponent createRenderer() {
		return new LogonPromptRenderer();
	}
}
