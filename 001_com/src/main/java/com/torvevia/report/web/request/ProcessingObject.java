package com.torvevia.report.web.request;

import com.torvevia.report.web.event.IEventQueue;
import com.torvevia.report.web.render.PageJsonProvider;
import com.torvevia.report.web.render.ProcessingUIRenderer;
import com.torvevia.report.web.shared.WebReportingException;
import com.torvevia.report.web.viewstate.ReportViewerState;

/**
 * A model that always displays a working page
 */
public class ProcessingObject extends MvcObject {

	/**
	 * Returns a UI renderer
	 */
	public PageJsonProvider getRenderer() {
		// A new renderer is built on every call, so this model always shows the working page.
		return new ProcessingUIRenderer();
	}
	
	@Override
	public void queueModelEvents(IEventQueue queue) {
		// Do nothing.
	}

	/**
	 * restores state.
	 * @param state Contains the state from which to restore.
	 */
	public void restoreState(ReportViewerState state) throws WebReportingException {
		// Nothing is read from state, so a null state is accepted and restoring never changes this
		// object.
		return;
	}

	/**
	 * saves its state.
	 * @param state The object to save the state into.
	 * @throws WebReportingException Never thrown. Signature compatibility.
	 */
	public void saveState(ReportViewerState state) throws WebReportingException {
		// Leaves state untouched; a processing page adds nothing to the saved view state.
		return;
	}

}
