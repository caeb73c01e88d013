/*
 * Listener with a single callback that receives an OnRenderStyleEvent.
 */
package com.torvevia.report.htmlrender;

import java.util.EventListener;

public interface OnRenderStyleEventListener extends EventListener {
    void onRenderStyle(OnRenderStyleEvent event);
}
