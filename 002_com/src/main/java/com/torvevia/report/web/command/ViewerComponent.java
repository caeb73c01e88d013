package com.torvevia.report.web.command;

import com.torvevia.report.web.event.IEventQueue;
import com.torvevia.report.web.json.JSONObject;
import com.torvevia.report.web.render.HtmlInserter;
import com.torvevia.report.web.render.RenderComponent;
import com.torvevia.report.web.shared.WebReportingException;
import com.dranetor.report.web.viewer.CrHtmlUnitEnum;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

/**
 * Encapsulates the viewer's internal state for report, page, zoom level and page unit. 
 */
public interface ViewerComponent {
	
	/**
	 * Loads and saves the component's state from and to the shared ViewerState.
	 */
	public void loadReport(com.torvevia.report.web.viewstate.ViewerState viewerState) 
	throws WebReportingException;
	
	public void saveReport(com.torvevia.report.web.viewstate.ViewerState viewerState) 
	throws WebReportingException;
	
	public void setEventQueue(IEventQueue newEventQueue);
	
	public boolean isEnabled();
	
	public void setEnabled(boolean value);
	
	public int getPageIndex();
	
	public void setPageIndex(int index);
	
	public CrHtmlUnitEnum getUnit();
	
	public void setUnit(CrHtmlUnitEnum unitEnum);
	
	public int getZoom();
	
	/**
	 * Implementations may ignore values they consider invalid; ViewerStateBase ignores negative
	 * zoom and page index values.
	 */
	public void setZoom(int zoomLevel);
	
	public CrHtmlUnitEnum getUnitAlt();
	
	public void setUnitAlt(CrHtmlUnitEnum unitEnum);
	
	/**
	 * renderPage and renderPageAlt return null when this returns null.
	 */
	public RenderComponent createRenderer();
	
	public JSONObject renderPage(HtmlInserter htmlInserter, com.torvevia.report.web.viewstate.ViewerState viewerState)
	throws ReportSDKExceptionBase, IOException;
	
	public JSONObject renderPageAlt(com.torvevia.report.web.viewstate.ViewerState viewerState) 
	throws ReportSDKExceptionBase, IOException;
}
