package com.torvevia.report.web.event;

import com.dranetor.sdk.occa.report.data.GroupPath;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Event that requests a group of the report, optionally 
 * with a drill name.
 *
 */
public class GroupEvent extends BaseEvent
{
	private String groupName = "";
	private String drillName = null;
	private GroupPath groupPath = null;
	
	public GroupEvent(Object source, String groupName, String drillName)
	{
		super(source);
		
		// A null group name is kept as "", so groupName is never null and the path is parsed from
		// "".
		if(groupName != null)
		{
			this.groupName = groupName;
			
		}

	this.drillName = drillName;
		
		// The path is parsed once, here; getGroupPath always returns this object.
		groupPath = new GroupPath();
		groupPath.fromString(this.groupName);
	}
	
	public boolean accepts(EventListener listener)
	{
		return listener instanceof GroupListener;
	}
	
	public void dispatch(EventListener listener, com.torvevia.report.web.request.ViewerController controller) throws ReportSDKExceptionBase
	{
		((GroupListener)listener).onFindGroup(this, controller);
	}
	
	/**
	 * Returns the group path string associated with this group
	 * @return group name
	 */
	public String getGroupName()
	{
		return groupName;
	}
	
	/**
	 * Returns the drill name associated with this group
	 * @return drillName
	 */
	public String getDrillName()
	{
		return drillName;
	}
	/**
	 * Returns the group path to drill to
	 * @return GroupPath
	 */
	public GroupPath getGroupPath()
	{
		return groupPath;
	}
	
 
	/**
	 * Returns string representation of the event, and is used in constructing the
	 * request URL for this event.  The drill name is only added when it is set.
	 * @return String representation of the event
	 */
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("grp");
		buffer.append("=");
		// The group name is written as it is, so a null name yields "grp=".
		buffer.append(groupName);
		
		// The drill name is added only when it is set, which gives "grp=0-1&drillname=x" when it
		// is.
		if(drillName != null)
		{
		buffer.append("&");
		buffer.append("drillname");
		buffer.append("=");
		buffer.append(drillName);
		}
		
		return buffer.toString();
	}
}
