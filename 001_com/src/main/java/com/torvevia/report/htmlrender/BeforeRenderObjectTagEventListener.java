/*
 * Listener with a single callback that receives a BeforeRenderObjectTagEvent.
 */
package com.torvevia.report.htmlrender;

import java.util.EventListener;

public interface BeforeRenderObjectTagEventListener extends EventListener {
    void beforeRenderObjectTag(BeforeRenderObjectTagEvent event);
}
