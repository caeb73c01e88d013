/*
 * Event that carries a logon field from the request and is delivered only to LogonListener
 * instances through onEvent. Its query-string form is the fixed crprompt=logon.
 */
package com.torvevia.report.web.event;

import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

public class LogonEvent extends BaseEvent
{
  private com.torvevia.report.web.request.RequestContext2 logonField = null;
  
  public LogonEvent(Object source, com.torvevia.report.web.request.RequestContext2 field)
  {
    super(source);
    
    this.logonField = field;
  }
  
  public boolean accepts(EventListener listener)
  {
    return listener instanceof LogonListener;
  }
  
  public void dispatch(EventListener listener, com.torvevia.report.web.request.ViewerController controller) 
  	throws ReportSDKExceptionBase
  {
    ((LogonListener)listener).onEvent(this, controller);
  }

  public com.torvevia.report.web.request.RequestContext2 getLogonField()
  {
    return logonField; 
  }

  /**
   * The logon field is left out, so logon events with different fields give the same string.
   */
  public String toString()
  { 
    StringBuffer buffer = new StringBuffer();
    
    buffer.append("crprompt");
    buffer.append("=");
    buffer.append("logon");

    return buffer.toString();
  }
}
