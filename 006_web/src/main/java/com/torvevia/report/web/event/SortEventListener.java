package com.torvevia.report.web.event;

import com.torvevia.report.web.handler.ReportViewerHandler;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Sort event listener interface.
 */
public interface SortEventListener extends EventListener 
{
    /**
     * Implementations receive each accepted SortEvent together with the report handler and may
     * throw ReportSDKExceptionBase.
     */
    public abstract void onSortEvent(SortEvent sortEvent, ReportViewerHandler reportHandler) throws ReportSDKExceptionBase;
}
