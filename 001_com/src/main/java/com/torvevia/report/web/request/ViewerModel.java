package com.torvevia.report.web.request;

import com.torvevia.report.web.event.IEventQueue;
import com.torvevia.report.web.render.PageJsonProvider;
import com.torvevia.report.web.render.ToolPanelRenderer;
import com.torvevia.report.web.shared.WebReportingException;
import com.torvevia.report.web.viewstate.ReportViewerState;
import com.dranetor.report.web.viewer.CrHtmlUnitEnum;
import com.dranetor.report.web.viewer.CrToolPanelViewTypeEnum;

/**
 * The main model for the viewer. A viewer model is made up of
 * 		a view state and a content state.
 */

public class ViewerModel extends MvcObject {
	
	
	/**
	 * constants around default sizes and units for the model
	 */
	static final int DEFAULT_SIZE = 200;
	/**
	 * Used by getPercent when a percentage size lies outside 0..100.
	 */
	static final int DEFAULT_PERCENT = 25;
	static final CrHtmlUnitEnum DEFAULT_UNIT = CrHtmlUnitEnum.crHtmlUnitPixel;
	/**
	 * the state of the view
	 */
	private ViewState viewState;
	
	/**
	 * the state of the report content
	 */
	private ParameterObject contentState;
	
	/**
	 * the type of view shown in the tool panel
	 */
	private CrToolPanelViewTypeEnum toolPanelViewType;
	
	/**
	 * indicates if this object is visible to the client
	 */
	private boolean visible = true;
	
	/**
	 * Initializes a Viewer Model with an empty view state and an empty
	 * content state.
	 */
	public ViewerModel() {	
		// Only the public constructor applies these defaults; the package constructor leaves size
		// and unit untouched.
		setSize(DEFAULT_SIZE);
		setUnit(DEFAULT_UNIT);

		initialize(new ViewState(), new ParameterObject());
		
	}
	
	
	/**
	 * Initializes a Viewer Model using the paramaters provided
	 * @param vs the view state
	 * @param cs the content state
	 */
	
	ViewerModel(ViewState vs, ParameterObject cs) {
		initialize(vs, cs);	
	}
	
	/**
	 * Initializes a Viewer Model using the paramaters provided
	 * @param vs the view state
	 * @param cs the content state
	 */
	
	private void initialize(ViewState vs, ParameterObject cs) {		
		viewState = vs;
		contentState = cs;		
		// Every initialization resets the tool panel to the group tree, whatever the supplied
		// states hold.
		setToolPanelViewType(CrToolPanelViewTypeEnum.groupTree);
		
	}
	/**
	 * Restores the model to a prior state
	 * @param state The state to restore
	 */
	public void restoreState(ReportViewerState state) throws WebReportingException {
		// A null state leaves size, unit, tool panel type and both sub-states unchanged.
		if (state == null) {
			// no-op on a null state
			return;
		}
		
		// Overwrites the constructor defaults with whatever values the saved state carries.
		setSize(state.getToolPanelWidth());
		setUnit(state.getToolPanelWidthUnit());
		setToolPanelViewType(state.getToolPanelType());
		
		// Either sub-state may be null through the package constructor, so each is skipped rather
		// than dereferenced.
		if (viewState != null)
			viewState.restoreState(state);
			
		if (contentState != null)		
			contentState.restoreState(state);
	}	
	
	/**
	 * Saves the model to the given state object
	 * @param state The state object to be saved to
	 */
	public void saveState(ReportViewerState state) throws WebReportingException {
		// Unlike restoreState, a null state is not tolerated here and fails on this first call.
		state.setToolPanelWidth(getSize());
		state.setToolPanelWidthUnit(getUnit());
		state.setToolPanelType(toolPanelViewType);
	

		if (viewState != null)
			viewState.saveState(state);

		if (contentState != null)			
			contentState.saveState(state);

	}

	/**
	 * Returns the size, replacing a percentage outside 0..100
	 * with the default percentage.
	 * 
	 * @return the size of the tool panel
	 */
	public double getPercent () {
		double percent = getSize();
		
		// Only percentage sizes are replaced. A pixel size of 450 is returned as 450, while a
		// percentage of 150 or -5 becomes 25. The values 0 and 100 are kept.
		if ((getUnit() == CrHtmlUnitEnum.crHtmlUnitPercentage) &&
		    (percent > 100 || percent < 0)) 
			percent = DEFAULT_PERCENT;
			
		return percent;
	}
	
	
	/**
	 * Queue any outstanding events related to this MVC object
	 * @param eventQueue The event queue to which to queue events.
	 */
	public void queueModelEvents(IEventQueue eventQueue) {
		if (viewState != null)
			viewState.queueModelEvents(eventQueue);

		if (contentState != null)	
			contentState.queueModelEvents(eventQueue);
	}
	
	/**
	 * Returns a UI renderer
	 */
	public PageJsonProvider getRenderer() {
			return new ToolPanelRenderer();
	}
	
	/**
	 * Returns the type of view shown in the tool panel.
	 * @return the tool panel view type
	 */
	public CrToolPanelViewTypeEnum getToolPanelViewType() {
		return toolPanelViewType;
	}
	
	
	/**
	 * Sets the type of view shown in the tool panel.
	 */
	public void setToolPanelViewType(CrToolPanelViewTypeEnum toolPanelViewType) {
		this.toolPanelViewType = toolPanelViewType;
	}
	
	/**
	 * @return the current value of viewState.
	 */
	public ViewState getViewState() {
		return viewState;
	}

	/**
	 * @return the current value of contentState.
	 */
	public ParameterObject getContentState() {
		return contentState;
	}
	
	/**
	 * Indicates if this object is visible to the client
	 * @return whether the contents is visible or not
	 */
	public boolean isVisible() {
		return visible;
	}
	
	/**
	 * sets the visibility of the client
	 * @param vis The visibility to set.
	 */
	public void setVisible(boolean vis) {
		visible = vis;
	}
}
