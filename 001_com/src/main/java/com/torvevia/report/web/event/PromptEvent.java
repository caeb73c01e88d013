package com.torvevia.report.web.event;

import com.torvevia.report.web.json.JSONArray;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Event thrown when prompting parameters 
 * 
 */
public class PromptEvent extends BaseEvent
{
  private com.torvevia.report.web.request.RequestContext2 promptField = null;
  /**
   * Defaults to "param", so the request string is "crprompt=param" until a non-empty name is set.
   */
  private String promptName = "param";
  private JSONArray promptValues = null;
  private boolean advancedDialog = false;
  

  public PromptEvent(Object source, com.torvevia.report.web.request.RequestContext2 field)
  {
    super(source);
    
    this.promptField = field;
  }
  
  /**
   * Helper method that determines if specified listener is registered for this event.
   * @param listener Listener to check for registration
   * @return true if listener accepts this event, false otherwise
   */
  public boolean accepts(EventListener listener)
  {
    // Delivered only to ExfPage listeners, which keeps the cast in dispatch valid.
    return listener instanceof PromptEventListener;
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
    ((PromptEventListener)listener).onPrompt(this, controller);
  }

  /**
   * get the prompt field from this event
   * @return prompt field
   */
  public com.torvevia.report.web.request.RequestContext2 getPromptField()
  {
    return promptField; 
  }

  /**
   * get the string representation of the prompt field
   */
  public String toString()
  { 
    StringBuffer buffer = new StringBuffer();
    // The prompt name is written as it is, without encoding; the field and values are not part of
    // the string.
    buffer.append("crprompt");
    buffer.append("=");
    buffer.append(promptName);
    return buffer.toString();
  }
  
  /**
   * returns promptName
   */
  public String getPromptName()
  {
    return promptName;
  }
  
  /**
   * 
   *  override parameter name; null or empty names are ignored.
   */
  public void setPromptName(String name)
  {
    // Rejecting null or empty names keeps promptName non-null.
    if(name != null && name.length() > 0)
    {
      promptName = name;
    }
  }
  
  /***
   * Set the prompt values in this object.
   */
  public void setPromptValues(JSONArray promptValues)
  {
    this.promptValues = promptValues;
  }
  
  public JSONArray getPromptValues()
  {
    return this.promptValues;
  }

  /**
   * Sets whether the values come from the advanced prompt dialog.
   */
  public void setAdvancedDialog(boolean advancedDialog)
  {
    this.advancedDialog = advancedDialog;
  }

  public boolean isAdvancedDialog()
  {
    return this.advancedDialog;
  }
}
