package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Receives both list-of-values events and plain prompt events. PromptLovEvent chooses between
 * onLovSearch and onLovPrompt based on its prompt type.
 */
public interface PromptListener extends EventListener {

	/**
	*
	* Handles a list-of-values search prompt event.
	*
	* @param event a reference to the PromptLovEvent object.
	*/
	abstract void onLovSearch(PromptLovEvent event, ViewerController viewerContainer) throws ReportSDKExceptionBase;

	/**
	*
	* Handles any other list-of-values prompt event.
	*
	* @param event a reference to the PromptLovEvent object.
	*/
	abstract void onLovPrompt(PromptLovEvent event, ViewerController viewerContainer) throws ReportSDKExceptionBase;

	/**
	*
	* Handles a prompt event.
	*
	* @param event a reference to the PromptEvent object.
	*/
	abstract void onBgPrompt(PromptLovFetchEvent event, ViewerController viewerContainer) throws ReportSDKExceptionBase;

	/**
	*
	* Handles a prompt refresh event.
	*
	* @param event a reference to the PromptEvent object.
	*/
	abstract void onBgPromptRefresh(PromptLovFetchEvent event, ViewerController viewerContainer) throws ReportSDKExceptionBase;

}
