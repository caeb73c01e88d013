package com.torvevia.report.web.event;

import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

/**
 * Event that represents the selection of a Bookmark Tree item.
 */
public class BookmarkEvent extends BaseEvent
{
	private String uri = null;
	private String navBookmark = null;
	private String name = null;
	
	public BookmarkEvent(Object source, String uri,  String navBookmark, String name)
	{
		super(source);
		this.uri = uri;
		this.navBookmark = navBookmark;
		this.name = name;
	}
	
	/**
	 * Returns a String representation of this event in the form of
	 * URL request parameters.
	 * @return String representation
	 */
  public String toString()
  {
    // Every key is always written, with an empty value for a null field, for example
    // "navbookmark=&uri=u1&name=" when only uri is set.
    StringBuffer buffer = new StringBuffer();
    
    // Values are appended as they are, without URL encoding.
    buffer.append("navbookmark");
    buffer.append("=");
    if(navBookmark != null)
    {
      buffer.append(navBookmark);
    }
    
    buffer.append("&");
    buffer.append("uri");
    buffer.append("=");
    
    if(uri != null)
    {
      buffer.append(uri);
    }
    
    buffer.append("&");
    buffer.append("name");
    buffer.append("=");
    if(name != null)
    {
      buffer.append(name);
    }
    
    return buffer.toString();
  }
  
  /**
   * Helper method that determines if specified listener is registered for this event.
   * @param listener Listener to check for registration
   * @return true if listener accepts this event, false otherwise
   */
  public boolean accepts(EventListener listener)
  {
    // Only BookmarkNavigationListener implementations receive this event, which is what makes the
    // cast in dispatch hold.
    return listener instanceof BookmarkNavigationListener;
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
    ((BookmarkNavigationListener)listener).onBookmarkNavigation(this, controller);
  }
  
  /**
   * Return the URI associated with the selected tree item
   * @return uri
   */
  public String getUri()
  {
    return uri;
  }
  
  /**
   * Return the navigation bookmark of the selected item
   * @return navigation bookmark
   */
  public String getNavBookmark()
  {
    return navBookmark;
  }
  
  /**
   * Return the name associated with the selected item
   * @return name
   */
  public String getName()
  {
    return name;
  }
}
