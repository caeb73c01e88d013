/*
 * Listener with a single callback that receives an AfterRenderEvent.
 */
package com.torvevia.report.htmlrender;

import java.util.EventListener;

public interface AfterRenderEventListener extends EventListener {
    void afterRender(AfterRenderEvent event);
}
