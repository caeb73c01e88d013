/*
 * Callback for go-to-page events; onGotoPage gets the event with the request's ViewerController
 * and may fail with ReportSDKExceptionBase.
 */
package com.torvevia.report.web.event;

import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Receives go-to-page events.
 */
public interface GotoPageListener extends EventListener
{
    void onGotoPage(GotoPageEvent event, com.torvevia.report.web.request.ViewerController controller) throws ReportSDKExceptionBase;
}
