package com.torvevia.report.htmlrender;

/**
 * Event raised when rendering script for a report.
 */
public class OnRenderScriptEvent extends RenderEventObjectBase
{
  /**
   * Both fields are only set by the constructor and the setters. The event carries no logic of its
   * own, and the caller reads back what the handler set.
   */
  private boolean m_bHandled;
  private String m_strScript;
  
  /**
   * Constructor.
   * @param source The object raising the event.
   */	
  public OnRenderScriptEvent(Object source)
  {
    // The defaults mean not handled and no script, so with no handler the renderer's default
    // behavior applies.
    super(source);
    m_bHandled = false;   // we have not processed the event so 
                          // default renderer can do this if needed
    m_strScript = null;
  }

  /**
   * The handler should set this to true in order
   * to not have the engine render the default script.
   * If true, renderer assumes the handler did all the 
   * work and does not render any script.
   */	
  public boolean getHandled()
  {
    return m_bHandled;
  }
  
  /**
   * The event handler should set this to the script to render.
   * If null, renderer assumes there is no script to render.
   */	
  public String getScript()
  {
    return m_strScript;
  }
  
  /**
   * The event handler should set this to true in order
   * to not have the engine render the default script.
   * If true, renderer assumes the handler did all the 
   * work and does not render any script.
   */	
  public void setHandled(boolean value)
  {
    m_bHandled = value;
  }
  
  /**
   * The event handler should set this to the script to render.
   * If null, renderer assumes there is no script to render.
   */	
  public void setScript(String value)
  {
    m_strScript = value;
  }
}
