package com.torvevia.report.web.event;

import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Concrete action event.
 * 
 */
public class ActionEvent extends BaseActionEvent
{
  
  /**
   * Build new object with the specified event source
   * @param source Object from where the event originated
   */
  public ActionEvent(Object source)
  {
    super(source);
  }
  
  /**
   * Checks whether the listener is of type CssProperty.
   * @param listener The listener to check
   */
  public boolean accepts(EventListener listener)
  {
    // Accepts only CssProperty listeners; dispatch repeats the check, so another listener type is
    // skipped instead of causing a cast failure.
    return listener instanceof ActionListener2;
  }
  
  /**
   * Calls back the listener's onAction method so as to transfer control over there.
   * @param listener The listener to call
   * @param controller ViewerController for current session
   * @throws ReportSDKExceptionBase Superclass of all checked report exceptions
   */
  public void dispatch(EventListener listener, com.torvevia.report.web.request.ViewerController controller) throws ReportSDKExceptionBase
  {
    if(listener instanceof ActionListener2)
    {
      ((ActionListener2)listener).handleAction(this, controller);
    }
  }
}
