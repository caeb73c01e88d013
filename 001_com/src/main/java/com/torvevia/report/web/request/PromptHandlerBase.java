package com.torvevia.report.web.request;

import com.torvevia.report.web.shared.WebReportingException;
import com.torvevia.report.web.viewstate.ReportViewerState;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Carries a list of pending event arguments from one request to the next through the pending
 * events of the viewer state: while a prompt is shown, the arguments of the events it holds back.
 */
public abstract class PromptHandlerBase extends MvcObject
{
    protected ArrayList valueList = null;

    public ArrayList getPendingEventArguments()
    {
        return valueList;
    }

    public void clearPendingEventArguments()
    {
        // Clears to null rather than to an empty list, so getPendingEventArguments callers must
        // handle null.
        valueList = null;
    }

    public void handleEvent(String value)
    {
        // The list is created on first use.
        if (valueList == null)
        {
            valueList = new ArrayList();
        }

        try
        {
            // Reads the UTF-8 bytes back as ISO-8859-1, giving one char per byte; for example "é"
            // becomes the two chars "Ã©". Both charsets must exist on every Java platform. A null
            // value throws NullPointerException, after the list has been created.
            String newValue = new String(value.getBytes("UTF-8"), "ISO-8859-1");
            valueList.add(newValue);
        }
        catch (UnsupportedEncodingException e)
        {
            // this should not happen...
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
        if (null == inViewerState)
            return;

        // Replaces the whole list with whatever the state holds; earlier values are dropped.
        valueList = inViewerState.getPendingEvents();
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
        if (null == inViewerState)
            return;

        // Passes the current list, which is null after clearValueList or before any value was
        // added.
        inViewerState.setPendingEvents(valueList);
    }

}
