/*
 * Listener with a single callback that receives an AfterRenderObjectEvent.
 */
package com.torvevia.report.htmlrender;

import java.util.EventListener;

public interface AfterRenderObjectEventListener extends EventListener {
    void afterRenderObject(AfterRenderObjectEvent event);
}
