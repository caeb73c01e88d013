package com.torvevia.report.htmlrender;

/**
 * Event raised when rendering style for a report.
 */
public class OnRenderStyleEvent extends RenderEventObjectBase
{
  /**
   * Same contract as the script event, for style. The handler sets the handled flag and/or the
   * style, and the renderer reads them back.
   */
  private boolean m_bHandled;
  private String m_strStyle;
  
  /**
   * Constructor.
   * @param source The object raising the event.
   */	
  public OnRenderStyleEvent(Object source)
  {
    // The defaults mean not handled and no style, so the default style rendering stays in effect
    // unless a handler changes them.
    super(source);
    
    m_bHandled = false;   // we have not processed the event so 
                          // default renderer can do this if needed
    m_strStyle = null;
  }
  
  /**
   * The handler should set this to true in order
   * to not have the engine render the default style.
   * If true, renderer assumes the handler did all the 
   * work and does not render any style.
   */ 
  public boolean getHandled()
  {
    return m_bHandled;
  }

  /**
   * The event handler should set this to the style to render.
   * If null, renderer assumes there is no style to render.
   */ 
  public String getStyle()
  {
    return m_strStyle;
  }

  /**
   * The event handler should set this to true in order
   * to not have the engine render the default style.
   * If true, renderer assumes the handler did all the 
   * work and does not render any style.
   */ 
  public void setHandled(boolean value)
  {
    m_bHandled = value;
  }

  /**
   * The event handler should set this to the style to render.
   * If null, renderer assumes there is no style to render.
   */ 
  public void setStyle(String value)
  {
    m_strStyle = value;
  }
}
