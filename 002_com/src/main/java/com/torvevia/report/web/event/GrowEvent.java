package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;

/**
 * Changes the scroll direction for the report page.
 */
public class GrowEvent extends StringEvent
{

    /**
     * the grow direction
     */
	private String value = ""; 

    /**
     * Constructs a GrowEvent with a producer and the value of the grow direction.
     * Does not do anything if the value is null. Defaults to "".
     * @param oSource  The producer
     * @param growDirection  the scroll direction for the report page
     */
	public GrowEvent ( Object oSource, String growDirection )
	{
		super ( oSource );
		// A null direction keeps the "" default, so getValue never returns null and toString gives
		// "grow=" rather than "grow=null".
		if ( growDirection != null )
			value = growDirection;
	}

    /**
     * Returns <b>true</b> only if the listener in question is a GrowEventListener.
     * @param oRecepient  the recipient of the event
     * @return <b>true</b> if oRecipient is a GrowEventListener
     */
	@Override
	public boolean accepts ( java.util.EventListener oRecepient )
	{
		// dispatch casts to GrowEventListener, so it must only be given recipients for which this
		// returns true.
		return (oRecepient instanceof GrowEventListener);
	}
	
    /**
     * Gives the listener an opportunity to do something with the event in question.
     * @param oRecipient  the listener who can do something with the event
     * @param oContainer  the container that the event pertains to
     */
	@Override
	public void dispatch ( java.util.EventListener oRecipient, ViewerController oContainer )
	{
		((GrowEventListener)oRecipient).onGrowEvent(this, oContainer);
	}

    /**
     * Returns the grow direction of the event.
     * @return the grow direction of the event
     */
	public String getValue()
	{
		return value;
	}

    /**
     * Returns the event as a string.
     * @return the event as a String
     */
	@Override
	public String toString()
	{
		// A direction of "down" yields "grow=down".
		StringBuffer ubbBuffer = new StringBuffer();
		ubbBuffer.append("grow");
		ubbBuffer.append("=");
		ubbBuffer.append(value);
		return ubbBuffer.toString();
	}
}
