package com.torvevia.report.web.event;

import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Event that represents a user interaction.
 */
public class InteractEvent extends BaseEvent
{
  /**
   * Builds the interact event.
   * @param source Object causing event
   */
  public InteractEvent(Object source)
  {
    super(source);
  }

  /**
   * Return string representation of report request
   */
  public String toString()
  {
    // Constant request string; the event carries no state beyond its source.
    return "tb=interact";
  }
  
  /**
   * Helper method that determines if specified listener is registered for this event.
   * @param listener Listener to check for registration
   * @return true if listener accepts this event, false otherwise
   */
  public boolean accepts(EventListener listener)
  {
    // Only InteractListener implementations receive this, which keeps the cast in dispatch valid.
    return listener instanceof InteractListener;
  }
  
  /**
   * Central distribution routine that calls the appropriate handler method on the associated
   * listener to handle the event.
   * @param listener Listener registered for this event instance
   * @param controller ViewerController for the current viewer
   * @throws ReportSDKExceptionBase any exception that occurs during distribution
   */
  public void dispatch(EventListener listener, com.torvevia.report.web.request.ViewerController controller)
    throws ReportSDKExceptionBase
  {
    ((InteractListener)listener).onInteract(this, controller);
  }
}
