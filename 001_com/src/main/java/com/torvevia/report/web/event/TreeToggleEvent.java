package com.torvevia.report.web.event;

import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Event for toggling a tree in the viewer, delivered only to TreeToggleListener instances.
 */
public class TreeToggleEvent extends BaseEvent
{
	private TreeType treeType = null;
	
	public TreeToggleEvent(Object source, TreeType treeType)
	{
		super(source);
		this.treeType = treeType;
	}
	
	/**
	 * Determines if the listener is registered for handling 
	 * event.
	 * @return true if listener accepts this event, false otherwise
	 */
	public boolean accepts(EventListener listener)
	{
		return listener instanceof TreeToggleListener;
	}
	
	public void dispatch(EventListener listener, com.torvevia.report.web.request.ViewerController controller) throws ReportSDKExceptionBase
	{ 
		((TreeToggleListener)listener).onTreeToggle(this, controller);
	}
	
	/**
	 * text representation of this report request event
	 */
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("tb");
		buffer.append("=");
		
		// Only the group tree has a value; any other tree type, or null, yields just "tb=".
		if(treeType == TreeType.GROUP_TREE)
		{
			buffer.append("tglgrptree");
		}
		
		return buffer.toString();
	}
	
	/**
	 * Returns the type of the toggled tree. 
	 * @return TreeType
	 */
	public TreeType getTreeType()
	{
		return treeType;
	}
}
