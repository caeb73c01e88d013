package com.torvevia.report.web.request;

import com.torvevia.report.web.event.IEventQueue;
import com.torvevia.report.web.json.JSONObject;
import com.torvevia.report.web.render.HtmlDocumentTarget;
import com.torvevia.report.web.render.PageJsonProvider;
import com.torvevia.report.web.shared.WebReportingException;
import com.torvevia.report.web.viewstate.ReportViewerState;
import com.dranetor.report.web.viewer.CrHtmlUnitEnum;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

/**
 * Encapsulates the viewer's internal state for report, page, zoom level and page unit. 
 */
public interface ViewerComponent extends ReportItem {
	
	/**
	 * Restores and saves the component's state from and to the shared ReportViewerState.
	 */
	public void restoreState(ReportViewerState viewerState) 
	throws WebReportingException;
	
	public void saveState(ReportViewerState viewerState) 
	throws WebReportingException;
	
	/**
	 * Queues the model events of this component for the current request.
	 */
	public void queueModelEvents(IEventQueue newEventQueue);
	
	public boolean isEnabled();
	
	public void setEnabled(boolean value);
	
	public int getPageIndex();
	
	public void setPageIndex(int index);
	
	public CrHtmlUnitEnum getUnit();
	
	public void setUnit(CrHtmlUnitEnum unitEnum);
	
	public int getSize();
	
	/**
	 * Implementations may ignore values they consider invalid; MvcObject ignores negative
	 * size and page index values.
	 */
	public void setSize(int size);
	
	public CrHtmlUnitEnum getUnitAlt();
	
	public void setUnitAlt(CrHtmlUnitEnum unitEnum);
	
	/**
	 * render and toJson return null when this returns null.
	 */
	public PageJsonProvider getRenderer();
	
	public JSONObject render(HtmlDocumentTarget htmlInserter, ReportViewerState viewerState)
	throws ReportSDKExceptionBase, IOException;
	
	public JSONObject toJson(ReportViewerState viewerState) 
	throws ReportSDKExceptionBase, IOException;
}
