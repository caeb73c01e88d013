/*
 * Listener whose beforeRender callback receives a BeforeRenderEvent; its method name is shared.
 */
package com.torvevia.report.htmlrender;

import java.util.EventListener;

public interface BeforeRenderEventListener extends EventListener {
    void beforeRender(BeforeRenderEvent event);
}
