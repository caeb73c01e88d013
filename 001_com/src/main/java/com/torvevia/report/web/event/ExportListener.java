package com.torvevia.report.web.event;

import java.util.EventListener;

/**
 * Callback contract for page link notifications during export.
 */
public interface ExportListener extends EventListener
{
	void onExport(ExportEvent event, com.torvevia.report.web.request.ViewerController controller)
		throws ReportSDKExceptionBase;
}
