/*
 * Callback for a text object renderer and controller; it declares no checked exception.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;

import java.util.EventListener;

public interface TextObjectRendererListener extends EventListener {
	void onEvent(TextObjectRenderer textObjectRenderer, ViewerController container);
}
