/*
 * Base for the viewer's model components: stores the enabled flag, page index, size and units, and
 * turns render and toJson into calls on the renderer each subclass returns from getRenderer.
 */
package com.torvevia.report.web.request;

import com.torvevia.report.web.json.JSONObject;
import com.torvevia.report.web.render.HtmlDocumentTarget;
import com.torvevia.report.web.render.PageJsonProvider;
import com.torvevia.report.web.viewstate.ReportViewerState;
import com.dranetor.report.web.viewer.CrHtmlUnitEnum;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

/**
 * Base of the viewer's model components: holds the enabled flag, page index, size and unit.
 * Rendering goes to whatever renderer the subclass returns.
 */
abstract public class MvcObject implements ViewerComponent {
	
	private boolean enabled;
	
	private int pageIndex;
	
	private int size;
	
	private CrHtmlUnitEnum unit;
	
	private CrHtmlUnitEnum unitAlt;
	
	/**
	 * Components start enabled; page index and size start at 0 and both units at null.
	 */
	public MvcObject() {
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
	public int getSize() {
		return size;
	}
	
	@Override
	public CrHtmlUnitEnum getUnitAlt() {
		return unitAlt;
	}
	
	/**
	 * Negative indexes are ignored, leaving the previous value.
	 */
	@Override
	public void setPageIndex(int pageIndex) {
		if (pageIndex >= 0)
			this.pageIndex = pageIndex;
	}
	
	@Override
	public void setUnit(CrHtmlUnitEnum unit) {
		this.unit = unit;
	}
	
	@Override
	public void setSize(int size) {
		// Negative sizes are ignored and the previous value is kept, which starts at 0.
		if (size >= 0)
			this.size = size;
	}
	
	@Override
	public void setUnitAlt(CrHtmlUnitEnum unitAlt) {
		this.unitAlt = unitAlt;
		
	}
	
	/**
	 * Asks getRenderer on every call, so a subclass returning a new renderer each time, as
	 * AlbumObject does, gets a fresh one per render; a null renderer yields null rather than an
	 * error.
	 */
	@Override
	public JSONObject render(HtmlDocumentTarget htmlInserter, ReportViewerState viewerState)
	throws ReportSDKExceptionBase, IOException {
		JSONObject result = null;
		PageJsonProvider renderer = getRenderer();
		if (renderer != null)
			result = renderer.buildComponentJSON(htmlInserter, this, viewerState);
		
		return result;
	}
	
	@Override
    public JSONObject toJson(ReportViewerState viewerState)
	throws ReportSDKExceptionBase, IOException {
		JSONObject result = null;
		// Same delegation as render, but only the content JSON is built and no HTML target is
		// passed.
		PageJsonProvider renderer = getRenderer();
		if (renderer != null) {
			result = renderer.buildContentJSON(this, viewerState);
		}	
		return result;
	}	
}
