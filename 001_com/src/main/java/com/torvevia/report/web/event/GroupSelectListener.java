/*
 * Callback for group tree selections; GroupSelectEvent.dispatch calls onGroupSelect with the
 * request's controller.
 */
package com.torvevia.report.web.event;

import java.util.EventListener;

/**
 * Receives group tree selection events.
 */
public interface GroupSelectListener extends EventListener
{
    void onGroupSelect(GroupSelectEvent event, com.torvevia.report.web.request.ViewerController controller);
}
