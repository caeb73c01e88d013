package com.torvevia.report.web.command;

import com.torvevia.report.web.event.IEventQueue;
import com.torvevia.report.web.event.PageSetupEvent;
import com.torvevia.report.web.render.PageSetupRenderer;
import com.torvevia.report.web.render.RenderComponent;
import com.torvevia.report.web.state.ViewerState;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.PageMargins;
import com.torvevia.report.web.servlet.PageLayout;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Page area state; only the visibility flag is carried through the viewer state.
 */
public class PageSetupState extends ViewerStateBase
{

    private static final int DEFAULT_HEIGHT = 500;
    private static final int DEFAULT_WIDTH = 600;
    private boolean dirty;
    private boolean visible;
    private Vector partList;
    private PageLayout pageLayout;
    private Hashtable attributes;
    private PageMargins pageMargins;

    public PageSetupState()
    {
        dirty = false;
        visible = true;
        partList = new Vector();
        attributes = new Hashtable();
        pageMargins = null;
        // Zoom and page index are inherited fields used here to hold the default width 600 and
        // height 500.
        setZoom(600);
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

    public Vector getPartList()
    {
        return partList;
    }

    public PageLayout getPageLayout()
    {
        return pageLayout;
    }

    public void setPageLayout(PageLayout pageLayout)
    {
        this.pageLayout = pageLayout;
    }

    public Hashtable getAttributes()
    {
        return attributes;
    }

    @Override
    public void loadReport(ViewerState state)
    {
        if(state != null)
            setVisible(state.isDetailsVisible());
    }

    @Override
    public void setEventQueue(IEventQueue queue)
    {
        queue.queueEvent(new PageSetupEvent(this));
    }

    @Override
    public void saveReport(ViewerState state)
    {
        if(state != null)
            state.setDetailsVisible(visible);
    }

    @Override
    public RenderComponent createRenderer()
    {
        return new PageSetupRenderer();
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    public boolean getVisible()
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
}
