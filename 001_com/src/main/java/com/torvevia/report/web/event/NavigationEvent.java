package com.torvevia.report.web.event;

import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Event for page navigation, delivered only to NavigationListener listeners.
 */
public class NavigationEvent extends BaseEvent
{
	private ExfDefaultFrame navType = null;
	
	public NavigationEvent(Object source, ExfDefaultFrame navType)
	{
		super(source);
		
		this.navType = navType;
	}
	
	/**
	 * Helper method that determines if specified listener is 
	 * registered for this event.
	 * @param listener Listener to check for registration
	 * @return true if listener accepts this event, false otherwise
	 */
	public boolean accepts(EventListener listener)
	{
		return listener instanceof NavigationListener;
	}
	
	/**
	 * Central distribution routine that calls the appropriate 
	 * handler method on the associated
	 * listener to handle the event.
	 * @param listener Listener registered for this event instance
	 * @param controller ViewerController for the current viewer
	 * @throws ReportSDKExceptionBase any exception that occurs during distribution
	 */
	public void dispatch(EventListener listener, com.torvevia.report.web.request.ViewerController controller) throws ReportSDKExceptionBase
	{
		((NavigationListener)listener).onNavigate(this, controller);
	}
	
	public ExfDefaultFrame getNavType()
	{
		return navType;
	}

	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("tb");
		buffer.append("=");
		
		// Compared by identity, so only the four shared constants map to a value; null or any
		// other value gives just "tb=".
		if(navType == ExfDefaultFrame.FIRST)
		{
			buffer.append("first");
		}
		else if(navType == ExfDefaultFrame.LAST)
		{
			buffer.append("last");
		}
		else if(navType == ExfDefaultFrame.NEXT)
		{
			buffer.append("next");
		}
		else if(navType == ExfDefaultFrame.PREV)
		{
			buffer.append("prev");
		}
		
		return buffer.toString();
	}
}
