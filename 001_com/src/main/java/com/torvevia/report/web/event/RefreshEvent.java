package com.torvevia.report.web.event;

import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Event that requests a refresh of the report.
 */
public class RefreshEvent extends BaseEvent
{
  
  /**
   * Create new RefreshEvent
   * @param source Object where event originated
   */
  public RefreshEvent(Object source)
  {
    // Carries no data beyond its source; the request string is always the same.
    super(source);
  }
  
  /**
   * Helper method that determines if specified listener is registered for this event.
   * @param listener Listener to check for registration
   * @return true if listener accepts this event, false otherwise
   */
  public boolean accepts(EventListener listener)
  {
    // The instanceof check here guards the unchecked cast in dispatch.
    return listener instanceof ReportStateListener;
  }
  
  /**
   * Central distribution routine that calls the appropriate handler method on the associated
   * listener to handle the event.
   * @param listener Listener registered for this event instance
   * @param controller ViewerController for the current viewer
   * @throws ReportSDKExceptionBase any exception that occurs during distribution
   */
  public void dispatch(EventListener listener, com.torvevia.report.web.request.ViewerController controller) throws ReportSDKExceptionBase
  {
    ((ReportStateListener)listener).onReportReset(this, controller);
  }

  /**
   * Return string representation of report request
   */
  public String toString()
  {
    // Constant request parameter that the broadcaster hands to the logon or prompt handler when
    // one is enabled.
    return "tb=refresh";
  }
}
