package com.torvevia.report.web.command;

import com.torvevia.report.web.json.JSONObject;
import com.torvevia.report.web.render.HtmlInserter;
import com.torvevia.report.web.render.RenderComponent;
import com.dranetor.report.web.viewer.CrHtmlUnitEnum;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

/**
 * Holds the viewer's page, zoom and unit state. Rendering goes to whatever renderer the subclass
 * creates.
 */
abstract public class ViewerStateBase implements ViewerComponent {
	
	private boolean enabled;
	
	private int pageIndex;
	
	private int zoom;
	
	private CrHtmlUnitEnum unit;
	
	private CrHtmlUnitEnum unitAlt;
	
	public ViewerStateBase() {
		// Enabled by default. The prompt pages switch this off in their constructors.
		this.enabled = true;
	}
	
	@Override
	public boolean isEnabled() {
		return enabled;
	}
	
	@Override
	public void setEnabled(boolean value) {
		enabled = value;
	}
	
	@Override
	public int getPageIndex() {
		return pageIndex;
	}
	
	@Override
	public CrHtmlUnitEnum getUnit() {
		return unit;
	}
	
	@Override
	public int getZoom() {
		return zoom;
	}
	
	@Override
	public CrHtmlUnitEnum getUnitAlt() {
		return unitAlt;
	}
	
	@Override
	public void setPageIndex(int pageIndex) {
		// Negative indexes are ignored and the previous value is kept, which starts at 0.
		if (pageIndex >= 0)
			this.pageIndex = pageIndex;
	}
	
	@Override
	public void setUnit(CrHtmlUnitEnum unit) {
		this.unit = unit;
	}
	
	@Override
	public void setZoom(int zoom) {
		// Negative zoom levels are ignored and the previous value is kept, which starts at 0.
		if (zoom >= 0)
			this.zoom = zoom;
	}
	
	@Override
	public void setUnitAlt(CrHtmlUnitEnum unitAlt) {
		this.unitAlt = unitAlt;
		
	}
	
	@Override
	public JSONObject renderPage(HtmlInserter htmlInserter, com.torvevia.report.web.viewstate.ViewerState viewerState)
	throws ReportSDKExceptionBase, IOException {
		JSONObject result = null;
		RenderComponent renderer = createRenderer();
		if (renderer != null)
			result = renderer.render(htmlInserter, this, viewerState);
		
		return result;
	}
	
	@Override
    public JSONObject renderPageAlt(com.torvevia.report.web.viewstate.ViewerState viewerState)
	throws ReportSDKExceptionBase, IOException {
		JSONObject result = null;
		RenderComponent renderer = createRenderer();
		if (renderer != null) {
			result = renderer.renderAlt(this, viewerState);
		}	
		return result;
	}	
}
