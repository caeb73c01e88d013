/*
 * Listener with a single callback that receives a BeforeRenderDrilldownEvent.
 */
package com.torvevia.report.htmlrender;

import java.util.EventListener;

public interface BeforeRenderDrilldownEventListener extends EventListener {
    void beforeRenderDrilldown(BeforeRenderDrilldownEvent event);
}
