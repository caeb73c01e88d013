package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Toolbar event that switches the group tree mode.
 */
public class TreeToolbarEvent extends StringEvent {

	//
	// MEMBER VARIABLES
	//
	
	private ViewState treeMode = null;
	
	//
	// MEMBER METHODS
	//

	/**
	 * Constructor
	 *
	 * @param source the component that generated this event
	 * @param treeMode the tree mode of this event
	 */
	public TreeToolbarEvent(Object source, ViewState treeMode) {
		super(source);
		this.treeMode = treeMode;
	}
	
	/**
	 * Accessor for method to determine if the specified event listener is to be used to handle the dispatched event.
	 * @param event An event listener to test.
	 * @return <code>true</code> if the specified listener is to be used to handle the event.
	 */
	public boolean accepts(EventListener event) {
		// Only TreeToolbarListener instances receive this event; dispatch casts to that type
		// without checking again.
		return event instanceof TreeToolbarListener;
	}

	/**
	 * Dispatches the events.
	 * @param listener The event listener
	 * @exception ReportSDKExceptionBase  Represents an error with the RAS SDK
	 */
	public void dispatch(EventListener listener, ViewerController vc) throws ReportSDKExceptionBase{
		((TreeToolbarListener) listener).onTreeToolbar(this,vc);
	}
	
	//
	// Event -> String conversion
	//

	/**
	 * Converts the current event to string
	 *
	 * @return String containing the names and values of the params for this event
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("tb");
		sb.append("=");
		// Only ViewState.DEFAULT adds a value. Any other mode, including null, produces just
		// "tb=".
		if (treeMode==ViewState.DEFAULT)
			sb.append("tglgrptree");

		return sb.toString();
	}
	
	public ViewState getTreeMode(){
		return treeMode;
	}
}
