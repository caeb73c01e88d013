package com.torvevia.report.web.request;

import com.torvevia.report.web.event.IEventQueue;
import com.torvevia.report.web.render.ExportUIRenderer;
import com.torvevia.report.web.render.PageJsonProvider;
import com.torvevia.report.web.viewstate.ReportViewerState;

/**
 * Keeps track of the state data for the export dialog.
 */
public class ExportObject extends MvcObject
{
    /**
     * The Id of the export dialog panel.
     */
    private String dialogId = "exportdlg";

    /**
     * The dialog id starts as "exportdlg".
     */
    public ExportObject()
    {
    }

    /**
     * Load the state data from the previous viewer state.
     * 
     * @param viewerState
     *            previous viewer state.
     */
    @Override
    public void restoreState(ReportViewerState viewerState)
    {
    }

    /**
     * Sets the event queue for the export panel.
     * 
     * @param inQueue
     *            the event queue.
     */
    @Override
    public void queueModelEvents(IEventQueue inQueue)
    {
    }

    /**
     * Saves the current state.
     * 
     * @param inViewerState
     *            the viewer state to save.
     */
    @Override
    public void saveState(ReportViewerState inViewerState)
    {
    }

    /**
     * Gets the dialog identifier used for this export.
     * 
     * @return the dialog identifier.
     */
    public String getDialogId()
    {
        // Never null: the field starts non-null and setDialogId ignores null.
        return dialogId;
    }

    /**
     * Sets the dialog identifier to be used for this export.
     * 
     * @param inId
     *            the new dialog id for the export.
     */
    public void setDialogId(String inId)
    {
        // Passing null does not reset the id to "exportdlg"; only a new ExportObject starts from
        // that default again.
        if (null != inId)
        {
            // Only non-null ids are kept; an empty string is accepted. The id is not written to
            // the viewer state, because restoreState and saveState do nothing, so it lasts only as
            // long as this object.
            dialogId = inId;
        }
    }

    /**
     * Create the renderer associated with this element.
     * 
     * @return the element renderer.
     */
    @Override
    public PageJsonProvider getRenderer()
    {
        // Each call returns a new renderer.
        return new ExportUIRenderer();
    }
}
