package com.torvevia.report.web.event;

import com.torvevia.report.web.request.LogonHandler;
import com.torvevia.report.web.request.PromptObject;
import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.ArrayList;
import java.util.EventListener;

/**
 * Broadcasts ReportEvents to a list of listeners.
 *
 */
public class ListenerBroadcaster implements IBroadcaster {

	//
	//  CONSTANT
	//

	private final static int INITIAL_CAPACITY = 10;

	//
	// MEMBER VARIABLES
	//

	private ArrayList listeners = null;

	//
	// MEMBER METHODS
	//

	/**
	* Constructor.  Initialize the list of listeners.
	*/
	public ListenerBroadcaster() {
		// The starting capacity is only a sizing hint; the list still grows past ten listeners.
		listeners = new ArrayList(INITIAL_CAPACITY);
	}

	/**
	* Adds a listener to this notifier.
	*/
	public void addListener(EventListener listener) {
		// Duplicates are not filtered, so a listener added twice receives each event twice.
		listeners.add(listener);
	}

	/**
	* Sends a ReportEvent to the appropriate listeners, or queues it while a
	* logon or parameter handler is queueing.
	*/
	public void broadcast(ReportEvent event, ViewerController viewerContainer) throws ReportSDKExceptionBase{
		// A null event is ignored silently.
		if (event != null) {
			int listenersCount = listeners.size();

			LogonHandler logonHandler = null;
			PromptObject parameterHandler = null;
			if (viewerContainer != null) {
				logonHandler = viewerContainer.getLogonHandler();
				parameterHandler = viewerContainer.getParameterHandler();
			}

			// While logon is queueing, the event is saved as its string form instead of being
			// dispatched. Events that are not StringEvents are dropped. The logon check comes
			// before the parameter check, so logon wins when both are queueing.
			if (logonHandler != null && logonHandler.isEnabled()) {
				if (event instanceof StringEvent) {
					logonHandler.handleEvent(event.toString());	
				}
				
			} else if ( parameterHandler !=null && parameterHandler.isEnabled() ) {
				if (event instanceof StringEvent) {
					parameterHandler.handleEvent(event.toString());
				}

			} else {
				// Listeners are called in the order they were added, and each accepting listener
				// receives the event.
				for (int i = 0; i < listenersCount; i++) {
					EventListener listener = (EventListener) listeners.get(i);
					if (event.accepts(listener)) {
						try { 
							event.dispatch(listener, viewerContainer); 
						} catch ( ReportSDKExceptionBase e ) {
							// An SDK exception from one listener is handed to the container and
							// the loop goes on. This call needs a non-null container.
							viewerContainer.handleReportException( e, event, listener ); 
						}
					}
				}
			}
		}
	}

	/**
	* Accessor for the local listeners.
	*/
	ArrayList getListeners() {
		return listeners;
	}

}
