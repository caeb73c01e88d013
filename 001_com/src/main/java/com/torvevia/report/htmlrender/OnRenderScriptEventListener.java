/*
 * Listener with a single callback that receives an OnRenderScriptEvent.
 */
package com.torvevia.report.htmlrender;

import java.util.EventListener;

public interface OnRenderScriptEventListener extends EventListener {
    void onRenderScript(OnRenderScriptEvent event);
}
