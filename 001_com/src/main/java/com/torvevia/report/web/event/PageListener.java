/*
 * Callback for a PageEvent with the controller, without checked exceptions.
 */
package com.torvevia.report.web.event;

import java.util.EventListener;

public interface PageListener extends EventListener
{
		void onPage(PageEvent eventObj, com.torvevia.report.web.request.ViewerController controller);
}
