/*
 * Holds an album's report views in order, each with a numeric view state id, and tracks the active
 * one. setViewerState and storeViewerState switch the active view, moving the page display options
 * and tool panel to it and clearing them on the old one, so only the active view carries them.
 * restoreState rebuilds the list from the state's album order and saveState writes it back.
 */
package com.torvevia.report.web.request;

import com.torvevia.report.web.event.HtmlAttribute;
import com.torvevia.report.web.event.IEventQueue;
import com.torvevia.report.web.json.JSONArray;
import com.torvevia.report.web.render.AlbumRenderer;
import com.torvevia.report.web.render.PageJsonProvider;
import com.torvevia.report.web.shared.ReportViewComponentHelper;
import com.torvevia.report.web.shared.WebReportingException;
import com.torvevia.report.web.viewstate.ReportViewerState;

import java.util.ArrayList;
import java.util.Iterator;

public class AlbumObject extends MvcObject
{

    private ArrayList views;
    private ReportView currentView;
    /**
     * Highest view state id seen so far; new ids are assigned above it.
     */
    private int maxPageIndex;
    private boolean keepState;
    private boolean drilldownTabDisplayed;

    public AlbumObject()
    {
        views = new ArrayList();
        currentView = null;
        maxPageIndex = 0;
        keepState = true;
    }

    /**
     * A null view is ignored. A view without an id gets maxPageIndex + 1, so after ids 1 and 3 the
     * next one gets 4, and a larger given id raises maxPageIndex. The first view added becomes
     * current while none is.
     */
    public void addView(ReportView view)
    {
        if(null != view)
        {
            if(null == view.getViewStateId())
                view.setViewStateId(new Integer(maxPageIndex + 1));
            if(maxPageIndex < view.getViewStateId().intValue())
                maxPageIndex = view.getViewStateId();
            views.add(view);
            if(currentView == null)
                currentView = view;
        }
    }

    /**
     * Returns the index of the first view whose label matches viewName ignoring case, skipping
     * unlabeled views; with no match, a new view with that label is appended with the next id.
     */
    private int findOrAddView(String viewName)
    {
        int index = -1;
        int size = views.size();
        for(int i = 0; i < size; i++)
        {
            ReportView view = (ReportView)views.get(i);
            if(view.getLabel() == null || !view.getLabel().equalsIgnoreCase(viewName))
                continue;
            index = i;
            break;
        }

        if(index < 0)
        {
            ReportView view = new ReportView();
            view.setLabel(viewName);
            addView(view);
            index = views.indexOf(view);
        }
        return index;
    }

    public ReportView getView(int index)
    {
        if(index < views.size() && index >= 0)
            return (ReportView)views.get(index);
        else
            return null;
    }

    /**
     * Returns a shallow copy, so changes to the list do not reach the album, though the views are
     * shared.
     */
    public ArrayList getViews()
    {
        return (ArrayList)views.clone();
    }

    /**
     * A view not in the list is ignored.
     */
    public void setCurrentView(ReportView view)
    {
        if(views.indexOf(view) != -1)
            currentView = view;
    }

    public ReportView getActiveView()
    {
        return currentView;
    }

    /**
     * A null state does nothing. An unlabeled current view just takes the request's view name;
     * otherwise the named view is found or created and, if it differs, takes over the current
     * view's page options and tool panel before becoming current.
     */
    public void setViewerState(ReportViewerState state)
    {
        if(state != null)
        {
            String viewName = ReportViewComponentHelper.getViewName(state.getRequestContext(), state.getUserLocale());
            if(currentView.getLabel() == null)
            {
                currentView.setLabel(viewName);
            } else
            {
                int viewIndex = findOrAddView(viewName);
                ReportView view = getView(viewIndex);
                if(view != currentView)
                {
                    view.setPageOptions(currentView.getPageOptions());
                    view.setToolPanel(currentView.getToolPanel());
                    currentView.setPageOptions((PageDisplayOptions)null);
                    currentView.setToolPanel((ViewerModel)null);
                }
                setCurrentView(view);
            }
            if(currentView.getViewStateId() != null)
                state.setSelectedViewId(currentView.getViewStateId().toString());
        }
    }

    /**
     * Keeps only the view with id 1. If another view is active, its page options and tool panel
     * move to that view and the state's selected id becomes 1. If no view has id 1, nothing
     * changes.
     */
    public void storeViewerState(ReportViewerState state)
    {
        if(views != null)
        {
            ReportView mainView = null;
            for(Iterator iterator = views.listIterator(); iterator.hasNext();)
            {
                ReportView tmpView = (ReportView)iterator.next();
                if(tmpView.getViewStateId() != null && tmpView.getViewStateId().intValue() == 1)
                {
                    mainView = tmpView;
                    if(getActiveView() != null && getActiveView() != mainView)
                    {
                        mainView.setPageOptions(getActiveView().getPageOptions());
                        mainView.setToolPanel(getActiveView().getToolPanel());
                        getActiveView().setPageOptions((PageDisplayOptions)null);
                        getActiveView().setToolPanel((ViewerModel)null);
                        if(state != null)
                            state.setSelectedViewId(mainView.getViewStateId().toString());
                    }
                    break;
                }
            }

            if(mainView != null)
            {
                views.clear();
                currentView = null;
                maxPageIndex = 1;
                addView(mainView);
            }
        }
    }

    @Override
    public PageJsonProvider getRenderer()
    {
        return new AlbumRenderer();
    }

    @Override
    public void queueModelEvents(IEventQueue queue)
    {
        // Queues an attribute event for the album, then only the active view's model events;
        // inactive views queue nothing.
        if(null != queue)
        {
            queue.queueEvent(new HtmlAttribute(this));
            if(null != currentView)
                currentView.queueModelEvents(queue);
        }
    }

    @Override
    public void restoreState(ReportViewerState state)
        throws WebReportingException
    {
        if(null != state)
        {
            drilldownTabDisplayed = state.hasDrilldownTabs();
            // Drops all views; maxPageIndex is not reset, so ids assigned below continue above
            // earlier ones.
            views.clear();
            JSONArray jsonArray = state.getAlbumOrder();
            if(null != jsonArray)
            {
                // Each key is a view state id as a string, and Integer.valueOf throws
                // NumberFormatException on a non-numeric key. Only the key equal to the selected
                // id gets page options, a tool panel and restored state, and becomes current.
                for(Iterator iterator = jsonArray.iterator(); iterator.hasNext();)
                {
                    String key = (String)iterator.next();
                    ReportView item = new ReportView();
                    if(null != key)
                    {
                        item.setViewStateId(Integer.valueOf(key));
                        item.setLabel(state.getViewLabelFor(key));
                        if(key.equals(state.getSelectedViewId()))
                        {
                            item.setPageOptions(new PageDisplayOptions());
                            item.setToolPanel(new ViewerModel());
                            item.restoreState(state);
                            currentView = item;
                        }
                    }
                    addView(item);
                }

            } else
            {
                // Without an album order, one view is built from the state and added with id
                // maxPageIndex + 1, which is 1 on a new album; it becomes current if no view was
                // current.
                ReportView item = new ReportView();
                item.setPageOptions(new PageDisplayOptions());
                item.setToolPanel(new ViewerModel());
                item.restoreState(state);
                addView(item);
            }
        }
    }

    @Override
    public void saveState(ReportViewerState state)
        throws WebReportingException
    {
        // Writes the ids in list order, skipping views whose id is null; only the current view
        // saves its own state.
        JSONArray subreportList = new JSONArray();
        for(Iterator iterator = views.listIterator(); iterator.hasNext();)
        {
            ReportView item = (ReportView)iterator.next();
            if(item.getViewStateId() != null)
                subreportList.add(item.getViewStateId().toString());
        }
        state.setAlbumOrder(subreportList);
        if(null != currentView)
            currentView.saveState(state);
    }

    public boolean getKeepState()
    {
        return keepState;
    }

    /**
     * Returns whether the tabs of the drill-down views are shown, as the viewer state held it when
     * this album was restored.
     */
    public boolean isDrilldownTabDisplayed()
    {
        return drilldownTabDisplayed;
    }
}
