package com.torvevia.report.web.request;

import com.torvevia.report.web.event.IEventQueue;
import com.torvevia.report.web.render.PageJsonProvider;
import com.torvevia.report.web.render.ReportViewRenderer;
import com.torvevia.report.web.shared.WebReportingException;
import com.torvevia.report.web.viewstate.ReportViewerState;

/**
 * Maintains the viewing state of a single viewing instance.
 */
public class ReportView extends MvcObject
{
    /**
     * The data panel state.
     */
    private ViewerModel dataState = null;
    /**
     * The child panel state.
     */
    private PageDisplayOptions childState = null;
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
    public Integer getViewStateId()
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
    public void setViewStateId(Integer inIndex)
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
    public PageJsonProvider getRenderer()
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
    public void queueModelEvents(IEventQueue inQueue)
    {
        // pass the event queue on to sub states
        if (null != childState)
        {
            // Nothing is queued for this item itself; the queue is only handed on to whichever sub
            // states are set, and null sub states are skipped.
            childState.queueModelEvents(inQueue);
        }
        // The data state is handed the same queue after the child state, so anything the child
        // state queues is added first.
        if (null != dataState)
        {
            dataState.queueModelEvents(inQueue);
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
    public void restoreState(ReportViewerState inViewerState)
        throws WebReportingException
    {
        // A null state leaves the name and both sub states untouched.
        if (null == inViewerState)
            return;

        // get the report view label
        if (null != inViewerState.getViewLabelOverride())
        {
            // The name is only replaced when the state carries a label, so an existing name
            // survives loading a state without one.
            setLabel(inViewerState.getViewLabelOverride());
        }

        // load the child state
        if (null != childState)
        {
            // Load order is child then data, while saveState uses data then child; keep both in
            // step if either sub state comes to depend on the other.
            childState.restoreState(inViewerState);
        }

        // load the data state
        if (null != dataState)
        {
            // This runs after the label has been taken from the state, and is skipped when no tool
            // panel is set.
            dataState.restoreState(inViewerState);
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
    public void saveState(ReportViewerState inViewerState)
        throws WebReportingException
    {
        // Unlike restoreState, the label is written even when reportName is null, so a null name
        // replaces any label already in the new state.
        if (null == inViewerState)
            return;

        // save the report view label
        inViewerState.setViewLabelOverride(reportName);

        // save the data state
        if (null != dataState)
        {
            // Data is written before child here, so if both sub states write the same field of the
            // state, the child state's value is the one kept.
            dataState.saveState(inViewerState);
        }

        // save the child state
        if (null != childState)
        {
            childState.saveState(inViewerState);
        }
    }

    /**
     * Gets the child panel state.
     * 
     * @return the child panel state.
     */
    public PageDisplayOptions getPageOptions()
    {
        // This returns the held object itself, so changes made through it show up in this view.
        return childState;
    }

    /**
     * Sets the child panel state.
     * 
     * @param inState
     *            the new child panel state.
     */
    public void setPageOptions(PageDisplayOptions inState)
    {
        // Null is accepted, and restoreState, saveState and queueModelEvents then skip the page
        // options.
        childState = inState;
    }

    /**
     * Gets the data panel state.
     * 
     * @return the data panel state.
     */
    public ViewerModel getToolPanel()
    {
        return dataState;
    }

    /**
     * Sets the data panel state.
     * 
     * @param inState
     *            the new data panel state.
     */
    public void setToolPanel(ViewerModel inState)
    {
        // Null is accepted, and the three delegating methods then skip the tool panel.
        dataState = inState;
    }

    /**
     * Gets the name of the report.
     * 
     * @return the name of the report.
     */
    public String getLabel()
    {
        // The name stays null until setLabel is called or restoreState finds a label in the state.
        return reportName;
    }

    /**
     * Sets the name of the report.
     * 
     * @param reportName
     *            the new name of the report.
     */
    public void setLabel(String reportName)
    {
        // A null name is kept, and saveState then writes null as the label override.
        this.reportName = reportName;
    }
}
