package com.torvevia.report.web.command;

import com.torvevia.report.web.event.IEventQueue;
import com.torvevia.report.web.render.RenderComponent;
import com.torvevia.report.web.render.ReportViewRenderer;
import com.torvevia.report.web.shared.WebReportingException;
import com.torvevia.report.web.viewstate.ViewerState;

/**
 * Maintains the viewing state of a single viewing instance.
 */
public class ViewItem extends ViewerStateBase
{
    /**
     * The data panel state.
     */
    private ToolPanelState dataState = null;
    /**
     * The child panel state.
     */
    private PageSetupState childState = null;
    /**
     * The report name.
     */
    private String reportName = null;
    /**
     * The number of a report.
     */
    private Integer itemNumber = null;

    /**
     * Gets a number that identifies this report.
     * 
     * @return number of this object.
     */
    public Integer getItemNumber()
    {
        // Returns the number exactly as last set; it stays null until setItemNumber is called.
        return itemNumber;
    }

    /**
     * Sets a number that identifies this report.
     * 
     * @param inIndex
     *            number of this object.
     */
    public void setItemNumber(Integer inIndex)
    {
        // Stored as given; null is accepted and clears the number.
        itemNumber = inIndex;
    }

    /**
     * Create the renderer associated with this state object.
     * 
     * @return the new renderer.
     */
    @Override
    public RenderComponent createRenderer()
    {
        // crete the viewing panel renderer
        return new ReportViewRenderer();
    }

    /**
     * Sets the event queue to be used to add any events to be executed.
     * 
     * @param inQueue
     *            event queue.
     */
    @Override
    public void setEventQueue(IEventQueue inQueue)
    {
        // pass the event queue on to sub states
        if (null != childState)
        {
            // Nothing is queued for this item itself; the queue is only handed on to whichever sub
            // states are set, and null sub states are skipped.
            childState.setEventQueue(inQueue);
        }
        if (null != dataState)
        {
            dataState.setEventQueue(inQueue);
        }
    }

    /**
     * Load the state data from the previous viewer state.
     * 
     * @param inViewerState
     *            previous viewer state.
     * @throws WebReportingException
     */
    @Override
    public void loadReport(ViewerState inViewerState)
        throws WebReportingException
    {
        // A null state leaves the name and both sub states untouched.
        if (null == inViewerState)
            return;

        // get the report view label
        if (null != inViewerState.getReportViewLabel())
        {
            // The name is only replaced when the state carries a label, so an existing name
            // survives loading a state without one.
            setReportName(inViewerState.getReportViewLabel());
        }

        // load the child state
        if (null != childState)
        {
            // Load order is child then data, while saveReport uses data then child; keep both in
            // step if either sub state comes to depend on the other.
            childState.loadReport(inViewerState);
        }

        // load the data state
        if (null != dataState)
        {
            dataState.loadReport(inViewerState);
        }
    }

    /**
     * Save the state data into the new viewer state.
     * 
     * @param inViewerState
     *            new viewer state.
     * @throws WebReportingException
     */
    @Override
    public void saveReport(ViewerState inViewerState)
        throws WebReportingException
    {
        // Unlike loadReport, the label is written even when reportName is null, so a null name
        // replaces any label already in the new state.
        if (null == inViewerState)
            return;

        // save the report view label
        inViewerState.setReportViewLabel(reportName);

        // save the data state
        if (null != dataState)
        {
            dataState.saveReport(inViewerState);
        }

        // save the child state
        if (null != childState)
        {
            childState.saveReport(inViewerState);
        }
    }

    /**
     * Gets the child panel state.
     * 
     * @return the child panel state.
     */
    public PageSetupState getChildState()
    {
        return childState;
    }

    /**
     * Sets the child panel state.
     * 
     * @param inState
     *            the new child panel state.
     */
    public void setChildState(PageSetupState inState)
    {
        childState = inState;
    }

    /**
     * Gets the data panel state.
     * 
     * @return the data panel state.
     */
    public ToolPanelState getDataState()
    {
        return dataState;
    }

    /**
     * Sets the data panel state.
     * 
     * @param inState
     *            the new data panel state.
     */
    public void setDataState(ToolPanelState inState)
    {
        dataState = inState;
    }

    /**
     * Gets the name of the report.
     * 
     * @return the name of the report.
     */
    public String getReportName()
    {
        return reportName;
    }

    /**
     * Sets the name of the report.
     * 
     * @param reportName
     *            the new name of the report.
     */
    public void setReportName(String reportName)
    {
        this.reportName = reportName;
    }
}
