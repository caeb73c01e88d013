/*
 * Callback interface for SortEvent that receives the event with the viewer controller and may
 * propagate ReportSDKExceptionBase to the dispatcher.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Sort event listener interface.
 */
public interface SortEventListener extends EventListener 
{
    public abstract void onSort(SortEvent sortEvent, ViewerController reportHandler) throws ReportSDKExceptionBase;
}
