/*
 * Listener with a single callback that receives a BeforeRenderViewItemEvent.
 */
package com.torvevia.report.htmlrender;

import java.util.EventListener;

public interface IBeforeRenderViewItemEventListener extends EventListener {
    void beforeRenderViewItem(BeforeRenderViewItemEvent event);
}
