/*
 * Represents an interact toolbar request that turns into tb=interact and is dispatched only to
 * InteractListener.onInteract with the viewer container.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.command.ViewerContainer;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

public class InteractEvent extends StringEvent {

	public InteractEvent(Object source) {
		super(source);
	}

	/**
	 * The text is fixed and uses no fields, so every instance yields the same string.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append("tb");
		sb.append("=");
		sb.append("interact");

		return sb.toString();
	}

	public boolean accepts(EventListener event) {
		return event instanceof InteractListener;
	}

	public void dispatch(EventListener listener, ViewerContainer vc) throws ReportSDKExceptionBase {
		((InteractListener) listener).onInteract(this, vc);
	}

}
