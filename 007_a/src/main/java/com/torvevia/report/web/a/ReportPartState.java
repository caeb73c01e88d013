/*
 * Holds the view state of report parts: which part IDs are shown, a display mode, the page title
 * and name, and layout, paging, visibility and progress flags. Only partIds, mode, pageTitle and
 * pageName pass through restoreState and saveState; every other field lives only in this object.
 * setPartsDefinition replaces the definition and the part IDs together, and setText also marks the
 * state as rendered.
 */
package com.torvevia.report.web.a;

import com.torvevia.report.web.event.IEventQueue;
import com.torvevia.report.web.event.a8;
import com.dranetor.sdk.occa.report.definition.ReportPartIDs;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Page;
import com.dranetor.sdk.occa.report.partsdefinition.ReportPartsDefinition;

public class ReportPartState extends l {

	/**
	 * Overwrites the four persisted fields from the request; a null request leaves them unchanged.
	 */
	public void restoreState(com.torvevia.report.web.b.a request) {
		if (request == null)
			return;
		partIds = request.goto__4();
		mode = request.ac();
		pageTitle = request.aT();
		pageName = request.C();
	}

	public void queueModelEvents(IEventQueue queue) {
		a8 e = new a8(this);
		queue.queueEvent(e);
	}

	/**
	 * Writes the same four fields that restoreState reads, so the two must change together.
	 */
	public void saveState(com.torvevia.report.web.b.a request) {
		if (request == null)
			return;
		request.a(partIds);
		request.do__2(mode);
		request.h(pageTitle);
		request.void__3(pageName);
	}

	public boolean isReady() {
		return ready;
	}

	public ReportPartIDs getPartIds() {
		return partIds;
	}

	public ReportPartsDefinition getPartsDefinition() {
		return partsDefinition;
	}

	public String getPageName() {
		return pageName;
	}

	public int getPartIndex() {
		return partIndex;
	}

	public String getPageTitle() {
		return pageTitle;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public void setPartIds(ReportPartIDs partIds) {
		this.partIds = partIds;
	}

	/**
	 * Anything that is not a ReportPartsDefinition, null included, is ignored. When it is one, the
	 * part IDs come from it and are completed with its data context, replacing any set through
	 * setPartIds.
	 */
	public void setPartsDefinition(Object partsDef) {
		if (partsDef instanceof ReportPartsDefinition) {
			partsDefinition = (ReportPartsDefinition) partsDef;
			partIds = partsDefinition.getReportPartIDs();
			partIds.completeDataContext(partsDefinition.getDataContext());
		}
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public void setPartIndex(int index) {
		partIndex = index;
	}

	public void setPageTitle(String pageTitle) {
		this.pageTitle = pageTitle;
	}

	public boolean isModified() {
		return modified;
	}

	public String getText() {
		return text;
	}

	/**
	 * A null argument is ignored, so existing text cannot be cleared here, and each accepted text
	 * sets rendered to true.
	 */
	public void setText(String text) {
		if (text != null) {
			this.text = text;
			setRendered(true);
		}
	}

	public int getPageSize() {
		return pageSize;
	}

	/**
	 * Sizes below 1 are clamped to 1; for example, 0 or -5 both become 1.
	 */
	public void setPageSize(int pageSize) {
		if (pageSize <= 0)
			pageSize = 1;
		this.pageSize = pageSize;
	}

	public boolean isSuppressed() {
		return suppressed;
	}

	public void setSuppressed(boolean hidden) {
		suppressed = hidden;
	}

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isCached() {
		return cached;
	}

	public void setCached(boolean cached) {
		this.cached = cached;
	}

	public boolean isRendered() {
		return rendered;
	}

	public void setRendered(boolean rendered) {
		this.rendered = rendered;
	}

	public int getOffset() {
		return offset;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	// overrides the base size getter
	public int do_() {
		return depth;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	// overrides the base size setter
	public void if__2(int depth) {
		this.depth = depth;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Mode 1 is the starting value and the one that reset() restores.
	 */
	public boolean isDefaultMode() {
		return mode == 1;
	}

	public boolean isComplete() {
		return complete;
	}

	public void setComplete(boolean complete) {
		this.complete = complete;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	/**
	 * Clears only the title, name, page, mode and modified flag; the title and name become empty
	 * strings instead of the initializer's null, and the part IDs, definition, flags and sizes are
	 * kept.
	 */
	public void reset() {
		pageTitle = "";
		pageName = "";
		page = null;
		mode = 1;
		modified = false;
	}

	public com.torvevia.report.web.render.a getRenderer() {
		return new com.torvevia.report.web.render.j();
	}

	public static final String PART = "Part";
	private static int DEFAULT_PAGE_SIZE = 10;
	private ReportPartsDefinition partsDefinition;
	private ReportPartIDs partIds;
	private int partIndex;
	private String text;
	private int pageSize;
	private boolean suppressed;
	private boolean ready;
	private String pageTitle;
	private String pageName;
	private boolean modified;
	private boolean complete;
	private int mode;
	private Page page;
	private boolean visible;
	private boolean enabled;
	private boolean locked;
	private boolean cached;
	private boolean rendered;
	private int depth;
	private int offset;
	private int width;
	private int height;
	{
		// Runs before every constructor body: the definition and part IDs start as empty objects,
		// partIndex starts at -1, pageSize at DEFAULT_PAGE_SIZE (10), and visible and enabled
		// start as true.
		partsDefinition = new ReportPartsDefinition();
		partIds = new ReportPartIDs();
		partIndex = -1;
		text = null;
		pageSize = DEFAULT_PAGE_SIZE;
		suppressed = false;
		ready = false;
		pageTitle = null;
		pageName = null;
		modified = false;
		complete = false;
		mode = 1;
		page = null;
		visible = true;
		enabled = true;
		locked = false;
		cached = false;
		rendered = false;
		depth = 0;
		offset = 0;
		width = 0;
		height = 0;
	}
}
