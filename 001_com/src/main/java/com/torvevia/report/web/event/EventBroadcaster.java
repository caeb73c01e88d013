/*
 * Keeps an ordered list of listeners and routes each broadcast event to them, unless the
 * controller's logon or prompt handler is enabled. In that case the event's query-string form goes
 * to that handler instead. Logon wins over prompting, and listeners see the event only when
 * neither handler is enabled.
 */
package com.torvevia.report.web.event;

import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.ArrayList;
import java.util.EventListener;

public class EventBroadcaster implements IBroadcaster
{
	private static final int INITIAL_CAPACITY = 10;
	private ArrayList listeners = null;
	
	public EventBroadcaster()
	{
		listeners = new ArrayList(INITIAL_CAPACITY);
	}
	
	public void addListener(EventListener listener)
	{
		// Duplicates are kept, so a listener added twice gets each event twice.
		listeners.add(listener);
	}
	
	/**
	 * A null event is ignored; a null controller skips both handler checks and goes straight to
	 * the listeners.
	 */
	public void broadcast(ReportEvent event, com.torvevia.report.web.request.ViewerController controller) throws ReportSDKExceptionBase
	{
		if(event != null)
		{
			int size = listeners.size();
			com.torvevia.report.web.request.LogonHandler logonHandler = null;
			com.torvevia.report.web.request.PromptObject promptHandler = null;
			
			if(controller != null)
			{
				logonHandler = controller.getLogonHandler();
				promptHandler = controller.getParameterHandler();
			}
			
			if(logonHandler != null && logonHandler.isEnabled())
			{
				if(event instanceof BaseEvent)
				{
					//while logon is enabled, the event string goes to the logon handler instead of the listeners
					logonHandler.handleEvent(((BaseEvent)event).toString());
				}	
			}
			else if(promptHandler != null && promptHandler.isEnabled())
			{
				if(event instanceof BaseEvent)
				{
					//while prompting is enabled, the event string goes to the prompt handler instead of the listeners
					promptHandler.handleEvent(((BaseEvent)event).toString());
				}
			}
			else
			{
				for(int i = 0; i < size; i++)
				{
					EventListener listener = (EventListener)listeners.get(i);
					
					// Listeners are tried in insertion order; a report exception from one goes to
					// the controller and the loop continues with the next.
					if(event.accepts(listener))
					{
						try
						{
							event.dispatch(listener, controller);
						}
						catch(ReportSDKExceptionBase e)
						{	
							controller.handleReportException(e, event, listener);
						}
					}
				}
			}
		}
	}
	ArrayList getListeners()
	{
		return listeners;
	}
}
