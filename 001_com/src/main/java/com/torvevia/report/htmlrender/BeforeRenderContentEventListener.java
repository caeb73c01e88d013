/*
 * Listener with a single callback that receives a BeforeRenderContentEvent.
 */
package com.torvevia.report.htmlrender;

import java.util.EventListener;

public interface BeforeRenderContentEventListener extends EventListener {
    void beforeRenderContent(BeforeRenderContentEvent event);
}
