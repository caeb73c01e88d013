package com.torvevia.report.web.request;

import com.torvevia.report.web.event.IEventQueue;
import com.torvevia.report.web.event.PageRenderEvent;
import com.torvevia.report.web.find.FindResult;
import com.torvevia.report.web.render.PageJsonProvider;
import com.torvevia.report.web.render.ViewerPageRenderer;
import com.torvevia.report.web.viewstate.ReportViewerState;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.PageMargins;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Page area state: the pages loaded for display, their margins and the search hit to highlight;
 * only the visibility flag is carried through the viewer state.
 */
public class PageDisplayOptions extends MvcObject
{

    private static final int DEFAULT_HEIGHT = 500;
    private static final int DEFAULT_WIDTH = 600;
    private boolean dirty;
    private boolean visible;
    /**
     * getPages hands out this same list, so whatever callers add or remove is what the page area
     * shows.
     */
    private Vector partList;
    private Hashtable attributes;
    private PageMargins pageMargins;
    private FindResult findResult;

    public PageDisplayOptions()
    {
        dirty = false;
        visible = true;
        partList = new Vector();
        attributes = new Hashtable();
        // Stays null until setPageMargins is called, so callers of getPageMargins must handle
        // null.
        pageMargins = null;
        // Size and page index are inherited fields used here to hold the default width 600 and
        // height 500.
        setSize(600);
        setPageIndex(500);
    }

    public boolean getDirty()
    {
        return dirty;
    }

    public void setDirty(boolean dirty)
    {
        this.dirty = dirty;
    }

    /**
     * Returns the live list of the pages loaded for display.
     */
    public Vector getPages()
    {
        return partList;
    }

    /**
     * Width is the inherited size field. setSize and setWidth change the same value, and a
     * negative width is ignored.
     */
    public int getWidth()
    {
        return getSize();
    }

    public void setWidth(int width)
    {
        setSize(width);
    }

    /**
     * Height is the inherited page-index field, so getPageIndex returns the height too. A negative
     * height is ignored, keeping the previous one.
     */
    public int getHeight()
    {
        return getPageIndex();
    }

    public void setHeight(int height)
    {
        setPageIndex(height);
    }

    /**
     * The table itself is returned, so callers change this component's attributes directly.
     */
    public Hashtable getAttributes()
    {
        return attributes;
    }

    @Override
    public void restoreState(ReportViewerState state)
    {
        if(state != null)
            setVisible(state.isGroupTreeVisible());
    }

    /**
     * Every call queues a new render event for this component, so calling it twice queues two
     * events.
     */
    @Override
    public void queueModelEvents(IEventQueue queue)
    {
        queue.queueEvent(new PageRenderEvent(this));
    }

    /**
     * A null state saves nothing, and only the visible flag is saved.
     */
    @Override
    public void saveState(ReportViewerState state)
    {
        if(state != null)
            state.setGroupTreeVisible(visible);
    }

    @Override
    public PageJsonProvider getRenderer()
    {
        return new ViewerPageRenderer();
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    public boolean isShown()
    {
        return visible;
    }

    public PageMargins getPageMargins()
    {
        return pageMargins;
    }

    public void setPageMargins(PageMargins pageMargins)
    {
        this.pageMargins = pageMargins;
    }

    /**
     * Returns the search or bookmark hit to highlight on the pages, or null.
     */
    public FindResult getFindResult()
    {
        return findResult;
    }

    public void setFindResult(FindResult findResult)
    {
        this.findResult = findResult;
    }
}
