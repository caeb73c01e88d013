/*
 * Its beforeRender name matches BeforeRenderEventListener; only the parameter type differs.
 */
package com.torvevia.report.htmlrender;

import java.util.EventListener;

public interface IBeforeRenderReportPartBookmarkEventListener extends EventListener {
    void beforeRender(BeforeRenderReportPartBookmarkEvent event);
}
