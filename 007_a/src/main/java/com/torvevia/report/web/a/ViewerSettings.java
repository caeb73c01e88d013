/*
 * Top-level viewer settings: a view-state string and a page number, plus view settings of type c
 * and tool panel settings, and either of those may be null. restoreState, saveState and
 * queueModelEvents pass each call on to whichever children are set.
 */
package com.torvevia.report.web.a;

import com.torvevia.report.web.event.IEventQueue;
import com.torvevia.report.web.shared.WebReportingException;

public class ViewerSettings extends l {

	/**
	 * The page number is neither restored from nor saved to the request by this class.
	 */
	public Integer getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(Integer pageNumber) {
		this.pageNumber = pageNumber;
	}

	/**
	 * Every field starts null, so the children take part only after their setters are called.
	 */
	public ViewerSettings() {
		super();
		toolPanelSettings = null;
		viewSettings = null;
		viewState = null;
		pageNumber = null;
	}

	public com.torvevia.report.web.render.a getRenderer() {
		return new com.torvevia.report.web.render.f();
	}

	public void queueModelEvents(IEventQueue queue) {
		if (null != viewSettings)
			viewSettings.queueModelEvents(queue);
		if (null != toolPanelSettings)
			toolPanelSettings.queueModelEvents(queue);
	}

	/**
	 * The view state is replaced only when the request carries one; otherwise the current value is
	 * kept.
	 */
	public void restoreState(com.torvevia.report.web.b.a request) throws WebReportingException {
		if (null != request) {
			if (null != request.aV())
				setViewState(request.aV());
			if (null != viewSettings)
				viewSettings.restoreState(request);
			if (null != toolPanelSettings)
				toolPanelSettings.restoreState(request);
		}
	}

	/**
	 * The view state is written even when it is null, and the tool panel is saved before the view
	 * settings, the reverse of the restore order.
	 */
	public void saveState(com.torvevia.report.web.b.a request) throws WebReportingException {
		if (null != request) {
			request.j(viewState);
			if (null != toolPanelSettings)
				toolPanelSettings.saveState(request);
			if (null != viewSettings)
				viewSettings.saveState(request);
		}
	}

	public c getViewSettings() {
		return viewSettings;
	}

	public void setViewSettings(c viewSettings) {
		this.viewSettings = viewSettings;
	}

	public ToolPanelSettings getToolPanelSettings() {
		return toolPanelSettings;
	}

	public void setToolPanelSettings(ToolPanelSettings toolPanelSettings) {
		this.toolPanelSettings = toolPanelSettings;
	}

	public String getViewState() {
		return viewState;
	}

	public void setViewState(String viewState) {
		this.viewState = viewState;
	}

	private ToolPanelSettings toolPanelSettings;
	private c viewSettings;
	private String viewState;
	private Integer pageNumber;
}
