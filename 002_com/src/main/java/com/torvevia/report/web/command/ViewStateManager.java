package com.torvevia.report.web.command;

import com.torvevia.report.web.event.IEventQueue;
import com.torvevia.report.web.event.ViewStateEvent;
import com.torvevia.report.web.json.JSONArray;
import com.torvevia.report.web.render.RenderComponent;
import com.torvevia.report.web.render.ViewStateRenderer;
import com.torvevia.report.web.shared.ReportViewComponentHelper;
import com.torvevia.report.web.shared.WebReportingException;
import com.torvevia.report.web.state.ViewerState;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds the list of report views and which one is current; only the current view carries page
 * setup and tool panel state.
 */
public class ViewStateManager extends ViewerStateBase
{

    private ArrayList views;
    private ViewItem currentView;
    private int maxPageIndex;
    private boolean keepState;

    public ViewStateManager()
    {
        views = new ArrayList();
        currentView = null;
        maxPageIndex = 0;
        keepState = true;
    }

    /**
     * Null is ignored. A view without an index gets maxPageIndex + 1, so with views 1 and 2
     * present a new view becomes 3. The first view added becomes current.
     */
    public void addView(ViewItem view)
    {
        if(null != view)
        {
            if(null == view.getIndex())
                view.setIndex(new Integer(maxPageIndex + 1));
            if(maxPageIndex < view.getIndex().intValue())
                maxPageIndex = view.getIndex();
            views.add(view);
            if(currentView == null)
                currentView = view;
        }
    }

    /**
     * Name match ignores case and skips unnamed views; when no view matches, a new one is appended
     * and its position returned.
     */
    private int findOrAddView(String viewName)
    {
        int index = -1;
        int size = views.size();
        for(int i = 0; i < size; i++)
        {
            ViewItem view = (ViewItem)views.get(i);
            if(view.getName() == null || !view.getName().equalsIgnoreCase(viewName))
                continue;
            index = i;
            break;
        }

        if(index < 0)
        {
            ViewItem view = new ViewItem();
            view.setName(viewName);
            addView(view);
            index = views.indexOf(view);
        }
        return index;
    }

    public ViewItem getView(int index)
    {
        if(index < views.size() && index >= 0)
            return (ViewItem)views.get(index);
        else
            return null;
    }

    public ArrayList getViews()
    {
        return (ArrayList)views.clone();
    }

    public void setCurrentView(ViewItem view)
    {
        if(views.indexOf(view) != -1)
            currentView = view;
    }

    public ViewItem getCurrentView()
    {
        return currentView;
    }

    /**
     * Assumes a current view exists. The first request only names the current view; later requests
     * switch to the view for the request and move page setup and tool panel onto it, so only one
     * view holds them.
     */
    public void updateView(ViewerState state)
    {
        if(state != null)
        {
            String viewName = ReportViewComponentHelper.getViewName(state.getRequestContext(), state.getReportName());
            if(currentView.getName() == null)
            {
                currentView.setName(viewName);
            } else
            {
                int viewIndex = findOrAddView(viewName);
                ViewItem view = getView(viewIndex);
                if(view != currentView)
                {
                    view.setPageSetup(currentView.getPageSetup());
                    view.setToolPanel(currentView.getToolPanel());
                    currentView.setPageSetup((PageSetupState)null);
                    currentView.setToolPanel((ToolPanelState)null);
                }
                setCurrentView(view);
            }
            if(currentView.getIndex() != null)
                state.setCurrentViewId(currentView.getIndex().toString());
        }
    }

    /**
     * Drops every view except the one with index 1, handing it the current view's page setup and
     * tool panel. Nothing changes when no view has index 1.
     */
    public void selectMainView(ViewerState state)
    {
        if(views != null)
        {
            ViewItem mainView = null;
            for(Iterator iterator = views.listIterator(); iterator.hasNext();)
            {
                ViewItem tmpView = (ViewItem)iterator.next();
                if(tmpView.getIndex() != null && tmpView.getIndex().intValue() == 1)
                {
                    mainView = tmpView;
                    if(getCurrentView() != null && getCurrentView() != mainView)
                    {
                        mainView.setPageSetup(getCurrentView().getPageSetup());
                        mainView.setToolPanel(getCurrentView().getToolPanel());
                        getCurrentView().setPageSetup((PageSetupState)null);
                        getCurrentView().setToolPanel((ToolPanelState)null);
                        if(state != null)
                            state.setCurrentViewId(mainView.getIndex().toString());
                    }
                    break;
                }
            }

            if(mainView != null)
            {
                // maxPageIndex is reset to 1 so the next added view is numbered 2.
                views.clear();
                currentView = null;
                maxPageIndex = 1;
                addView(mainView);
            }
        }
    }

    @Override
    public RenderComponent createRenderer()
    {
        return new ViewStateRenderer();
    }

    @Override
    public void setEventQueue(IEventQueue queue)
    {
        if(null != queue)
        {
            queue.queueEvent(new ViewStateEvent(this));
            if(null != currentView)
                currentView.setEventQueue(queue);
        }
    }

    /**
     * Rebuilds the views from the saved ids. Only the view whose id equals the saved current id
     * gets page setup and tool panel and loads the rest of the state. With no saved ids, one
     * unnamed view with index 1 is created.
     */
    @Override
    public void loadReport(ViewerState state)
        throws WebReportingException
    {
        if(null != state)
        {
            keepState = state.getKeepViewState();
            views.clear();
            JSONArray jsonArray = state.getViewIds();
            if(null != jsonArray)
            {
                for(Iterator iterator = jsonArray.iterator(); iterator.hasNext();)
                {
                    String key = (String)iterator.next();
                    ViewItem item = new ViewItem();
                    if(null != key)
                    {
                        // Ids are parsed as integers; an id that is not numeric throws
                        // NumberFormatException.
                        item.setIndex(Integer.valueOf(key));
                        item.setName(state.getViewName(key));
                        if(key.equals(state.getCurrentViewId()))
                        {
                            item.setPageSetup(new PageSetupState());
                            item.setToolPanel(new ToolPanelState());
                            item.loadReport(state);
                            currentView = item;
                        }
                    }
                    // An entry with a null key is still added and receives a fresh index from
                    // addView.
                    addView(item);
                }

            } else
            {
                ViewItem item = new ViewItem();
                item.setPageSetup(new PageSetupState());
                item.setToolPanel(new ToolPanelState());
                item.loadReport(state);
                addView(item);
            }
        }
    }

    /**
     * Only indexed views are listed, and only the current view writes its own state.
     */
    @Override
    public void saveReport(ViewerState state)
        throws WebReportingException
    {
        state.setKeepViewState(keepState);
        JSONArray subreportList = new JSONArray();
        for(Iterator iterator = views.listIterator(); iterator.hasNext();)
        {
            ViewItem item = (ViewItem)iterator.next();
            if(item.getIndex() != null)
                subreportList.add(item.getIndex().toString());
        }
        state.setViewIds(subreportList);
        if(null != currentView)
            currentView.saveReport(state);
    }

    public boolean getKeepState()
    {
        return keepState;
    }
}
