/*
 * Listener with a single callback that receives a BeforeRenderObjectEvent.
 */
package com.torvevia.report.htmlrender;

import java.util.EventListener;

public interface BeforeRenderObjectEventListener extends EventListener {
    void beforeRenderObject(BeforeRenderObjectEvent event);
}
