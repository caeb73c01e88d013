/*
 * Listener with a single callback that receives an AfterRenderContentEvent.
 */
package com.torvevia.report.htmlrender;

import java.util.EventListener;

public interface AfterRenderContentEventListener extends EventListener {
    void afterRenderContent(AfterRenderContentEvent event);
}
