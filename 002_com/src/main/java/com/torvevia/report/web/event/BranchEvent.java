package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

public class BranchEvent extends StringEvent {

	//
	// MEMBER VARIABLES
	//
	
	String name;
	/**
	 * All fields are optional except branch; toString writes each optional one only when it is
	 * non-null.
	 */
	String drillName;
	String gnPath;
	String nextPart;
	String branch;
	boolean enabled=false;
	
	//
	// MEMBER METHODS
	//

	/**
	 * Constructor
	 *
	 * @param source the component that generated this event
	 */
	public BranchEvent(Object source) {
		super(source);
	}

	/**
	 * Accessor for method to determine of the specified event listener is to be used to handle the dispatched event.
	 * @param event An event listener to test.
	 * @return <code>true</code> if the specified listener is to be used to handle the event.
	 */
	public boolean accepts(EventListener event) {
		// Only GroupDrillListener instances receive this event; dispatch casts to that type
		// without checking again.
		return event instanceof GroupDrillListener;
	}

	/**
	 * Dispatches the event to a GroupDrillListener.
	 *
	 * @param listener the object implementing GroupDrillListener
	 *
	 */
	public void dispatch(EventListener listener, ViewerController vc) throws ReportSDKExceptionBase{

		((GroupDrillListener) listener).onPrompt(this,vc);

	}
	
	public String getName() { return name; }
	public String getDrillName() { return drillName; }
	public String getGnPath() { return gnPath; }
	public String getBranch() { return branch; };
	public String getNextPart() { return nextPart; }
	public boolean isEnabled() { return enabled; }
	
	public void setName(String name) { this.name=name; }
	public void setDrillName(String drillName) { this.drillName=drillName; }
	public void setGnPath(String gnPath) { this.gnPath=gnPath; }
	public void setBranch(String branch) { this.branch=branch; }
	public void setNextPart( String nextPart ) { this.nextPart=nextPart; }
	public void setEnabled( boolean enabled ) { this.enabled=enabled; }
	
	//
	// Event -> String conversion
	//

	public String toString() {
		// Builds a query string that always starts with "brch=", so a null branch is written as
		// the text "null".
		StringBuffer sb = new StringBuffer();
		sb.append("brch");
		sb.append("=");
		sb.append(branch);

		// Optional pairs follow in a fixed order: name, drillname, gnpath, nextpart. Values are
		// appended as they are, without encoding.
		if (name != null) {
			sb.append("&");
			sb.append("name");
			sb.append("=");
			sb.append(name);
		}
		if (drillName != null) {
			sb.append("&");
			sb.append("drillname");
			sb.append("=");
			sb.append(drillName);
		}
		if (gnPath != null) {
			sb.append("&");
			sb.append("gnpath");
			sb.append("=");
			sb.append(gnPath);
		}
		if (nextPart!=null) {
			sb.append("&");
			sb.append("nextpart");
			sb.append("=");
			sb.append(nextPart);
		}

		return sb.toString();
	}

}
