package com.torvevia.report.web.command;

import com.torvevia.report.web.event.IEventQueue;
import com.torvevia.report.web.render.ExportFormatRenderer;
import com.torvevia.report.web.render.RenderComponent;
import com.torvevia.report.web.viewstate.ViewerState;

/**
 * Keeps track of the state data for the export dialog.
 */
public class ExportElement extends ViewerStateBase
{
    /**
     * The Id of the export dialog panel.
     */
    private String dialogId = "exportdlg";

    /**
     * The dialog id starts as "exportdlg".
     */
    public ExportElement()
    {
    }

    /**
     * Load the state data from the previous viewer state.
     * 
     * @param viewerState
     *            previous viewer state.
     */
    @Override
    public void loadReport(ViewerState viewerState)
    {
    }

    /**
     * Sets the event queue for the export panel.
     * 
     * @param inQueue
     *            the event queue.
     */
    @Override
    public void setEventQueue(IEventQueue inQueue)
    {
    }

    /**
     * Saves the current state.
     * 
     * @param inViewerState
     *            the viewer state to save.
     */
    @Override
    public void saveReport(ViewerState inViewerState)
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
        if (null != inId)
        {
            // Only non-null ids are kept; an empty string is accepted. The id is not written to
            // the viewer state, because loadReport and saveReport do nothing, so it lasts only as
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
    public RenderComponent createRenderer()
    {
        // Each call returns a new renderer.
        return new ExportFormatRenderer();
    }
}
