/*
 * Listener with a single callback that receives an AfterRenderViewItemEvent.
 */
package com.torvevia.report.htmlrender;

import java.util.EventListener;

public interface IAfterRenderViewItemEventListener extends EventListener {
    void afterRenderViewItem(AfterRenderViewItemEvent event);
}
