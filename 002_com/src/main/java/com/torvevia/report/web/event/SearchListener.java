package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

/**
 * A listener for the selection of a report view (request key "selectView").
 */
public interface SearchListener extends java.util.EventListener
{
    /**
     * Called when a view is selected.
     * @param  oRequest  the select view event
     * @param  oContainer  the ViewerController that the selection relates to
     */

	public abstract void onSearch( SelectViewEvent oRequest, ViewerController oContainer ) throws ReportSDKExceptionBase;
}
