/*
 * Holds the tool panel's size, size unit, view type and visibility, and owns a b component and a
 * FormatSettings component. restoreState, saveState and queueModelEvents handle the panel's own
 * values and then pass the call on to those two components. Both constructors start with the group
 * tree view type, and only the public one also sets the default size of 200 in pixel units.
 */
package com.torvevia.report.web.a;

import com.torvevia.report.web.event.IEventQueue;
import com.torvevia.report.web.shared.WebReportingException;
import com.dranetor.report.web.viewer.CrHtmlUnitEnum;
import com.dranetor.report.web.viewer.CrToolPanelViewTypeEnum;

public class ToolPanelSettings extends l {

	public ToolPanelSettings() {
		super();
		visible = true;
		if__2(DEFAULT_SIZE);
		if__3(DEFAULT_UNIT);
		setComponents(new b(), new FormatSettings());
	}

	/**
	 * Takes the components from the caller and leaves size and unit as the superclass set them.
	 */
	ToolPanelSettings(b display, FormatSettings format) {
		super();
		visible = true;
		setComponents(display, format);
	}

	private void setComponents(b display, FormatSettings format) {
		displaySettings = display;
		formatSettings = format;
		setViewType(CrToolPanelViewTypeEnum.groupTree);
	}

	/**
	 * The panel's size, unit and view type are read from the request first, then each non-null
	 * component restores itself; a null request does nothing.
	 */
	public void restoreState(com.torvevia.report.web.b.a request) throws WebReportingException {
		if (request != null) {
			if__2(request.aS());
			if__3(request.aZ());
			setViewType(request.b());
			if (displaySettings != null)
				displaySettings.restoreState(request);
			if (formatSettings != null)
				formatSettings.restoreState(request);
		}
	}

	/**
	 * Unlike restoreState, this has no null check, so the request must not be null; it writes the
	 * same values in the same order.
	 */
	public void saveState(com.torvevia.report.web.b.a request) throws WebReportingException {
		request.int__5(do_());
		request.a(a());
		request.a(viewType);
		if (displaySettings != null)
			displaySettings.saveState(request);
		if (formatSettings != null)
			formatSettings.saveState(request);
	}

	/**
	 * When a() equals crHtmlUnitPercentage, a size outside 0 to 100 falls back to
	 * DEFAULT_PERCENTAGE; for example 150 gives 25, while any size in another unit passes through
	 * unchanged.
	 */
	public double getEffectiveSize() {
		double size = do_();
		if (a() == CrHtmlUnitEnum.crHtmlUnitPercentage
				&& (size > 100D || size < 0.0D))
			size = DEFAULT_PERCENTAGE;
		return size;
	}

	public void queueModelEvents(IEventQueue queue) {
		if (displaySettings != null)
			displaySettings.queueModelEvents(queue);
		if (formatSettings != null)
			formatSettings.queueModelEvents(queue);
	}

	public com.torvevia.report.web.render.a getRenderer() {
		return new com.torvevia.report.web.render.o();
	}

	public CrToolPanelViewTypeEnum getViewType() {
		return viewType;
	}

	public void setViewType(CrToolPanelViewTypeEnum viewType) {
		this.viewType = viewType;
	}

	public b getDisplaySettings() {
		return displaySettings;
	}

	public FormatSettings getFormatSettings() {
		return formatSettings;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	static final int DEFAULT_SIZE = 200;
	static final int DEFAULT_PERCENTAGE = 25;
	static final CrHtmlUnitEnum DEFAULT_UNIT = CrHtmlUnitEnum.crHtmlUnitPixel;
	private b displaySettings;
	private FormatSettings formatSettings;
	private CrToolPanelViewTypeEnum viewType;
	private boolean visible;
}
