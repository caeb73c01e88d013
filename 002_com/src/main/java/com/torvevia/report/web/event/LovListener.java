/*
 * Declares one callback that receives a PagingEvent with its ViewerController and may throw
 * ReportSDKExceptionBase.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

public interface LovListener extends EventListener { void handleLov(PagingEvent event, ViewerController container) throws ReportSDKExceptionBase; }
