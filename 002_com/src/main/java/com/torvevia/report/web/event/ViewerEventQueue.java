package com.torvevia.report.web.event;

import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.ArrayList;

/**
 * A queue of ReportEvent objects.
 */
public class ViewerEventQueue implements IEventQueue
{
    /**
     * the queue of events to be dispatched
     */
	private ArrayList queue = null;

    /**
     * the broadcaster that sends the events out to all listeners
     */
	private IBroadcaster broadcaster = null;

    /**
     * the controller the queued events are dispatched for
     */
	private com.torvevia.report.web.request.ViewerController processor = null;
	
    /**
     * Basic constructor
     */
	public ViewerEventQueue()
	{
		// create queue
		queue = new ArrayList();
	}
	
    /**
     * Goes through the items in the queue and have each dispatch itself
     * to the appropriate recipient by way of a broadcast.
     * @param oContainer  the controller that the event pertains to; null means the one set by setProcessor.
     */
	public void dispatchQueued( com.torvevia.report.web.request.ViewerController oContainer ) throws ReportSDKExceptionBase
	{
		// When processor was never set, the broadcast receives a null controller.
		if ( oContainer == null )
			oContainer = processor;
		// Events queued while broadcasting are appended and dispatched in this same loop.
		// setBroadcaster must have been called before a non-empty queue is dispatched.
		while ( queue.size() > 0 )
		{
			// Always taking index 0 keeps first-in, first-out order, so events appended during a
			// broadcast run after those already waiting.
			ReportEvent oEvent = (ReportEvent)queue.get(0);
			broadcaster.broadcast( oEvent, oContainer);
			// An event is removed only after its broadcast returns, so one whose broadcast throws
			// stays at the head and is sent again on the next call.
			queue.remove(0);
		}
	}

    /**
     * Adds an event to the queue.
     * @param oEvent  the event to queue
     */
	@Override
	public void queueEvent( ReportEvent oEvent )
	{
		// Null events are dropped, but duplicates are queued and dispatched each time.
		if ( oEvent != null )
			queue.add(oEvent);
	}
	
    /**
     * Binds an IBroadcaster to this queue.
     * @param oBroadcaster  the broadcaster to associate with this queue
     */
	public void setBroadcaster( IBroadcaster oBroadcaster )
	{
		// This replaces any earlier broadcaster, so isBroadcaster then matches only this one.
		this.broadcaster = oBroadcaster;
	}	

    /**
     * Binds the controller the queued events are dispatched for.
     * @param oProcessor  the controller
     */
	public void setProcessor( com.torvevia.report.web.request.ViewerController oProcessor )
	{
		this.processor = oProcessor;
	}
	
    /**
     * Removes all events in the queue that derive from
     * <code>StringEvents</code>.
     */
	public void reset()
	{
		for (int i=0; i<queue.size(); i++)
		{		
			// Also matches subclasses of StringEvent; other events keep their relative order.
			if ( queue.get(i) instanceof StringEvent )
			{
				queue.remove(i);
				// Stepping back rechecks index i, which now holds the element shifted down by the
				// removal; without it, adjacent StringEvents would be skipped.
				i--;
			}
		}
	}

    /**
     * Wipes out all the events queued up.
     */
	public void clearEvents()
	{
		// Unlike reset, this drops every event, not only StringEvents.
		queue.clear();
	}
	
    /**
     * Returns <b>true</b> if an object is indeed one of the broadcasters
     * that is associated with this queue.
     * @returns <b>true</b> the object oPotentialBroadcaster is one of the broadcasters associated with this queue
     */
	boolean isBroadcaster( IBroadcaster oPotentialBroadcaster )
	{
		// This compares by identity, not equals; a null argument matches while no broadcaster is
		// set.
		return ( oPotentialBroadcaster == this.broadcaster );
	}

	/**
	 * [ACCESSOR] Returns the queue
	 * @return queue
	 */
	ArrayList getQueue()
	{
		// This returns the live list, so changes made by callers affect the queue.
		return this.queue;	
	}

}
