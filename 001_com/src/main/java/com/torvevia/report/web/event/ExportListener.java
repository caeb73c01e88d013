/*
 * Handler contract for ExportEvent, whose dispatch casts an accepted listener to this type and
 * calls onExport with the controller.
 */
package com.torvevia.report.web.event;

import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Receives export events (toolbar command "crexport").
 */
public interface ExportListener extends EventListener
{
	void onExport(ExportEvent event, com.torvevia.report.web.request.ViewerController controller)
		throws ReportSDKExceptionBase;
}
