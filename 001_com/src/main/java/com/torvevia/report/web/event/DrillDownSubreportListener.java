/*
 * Callback for a DrillDownSubreportEvent with the viewer controller; it declares no checked
 * exceptions.
 */
package com.torvevia.report.web.event;

import java.util.EventListener;

public interface DrillDownSubreportListener extends EventListener
{
	void onDrillDownSubreport(DrillDownSubreportEvent event, com.torvevia.report.web.request.ViewerController controller);
}
