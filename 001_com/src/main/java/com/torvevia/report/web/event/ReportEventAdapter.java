package com.torvevia.report.web.event;

/**
 * Default AttributeListener which passes the controller's viewer state
 * to the controller's page viewer.
 * 
 */
public class ReportEventAdapter implements AttributeListener
{
  /**
   * Sets the controller's viewer state on its page viewer, if both exist.
   */
  public void onAttribute(HtmlAttribute attributeEvent, com.torvevia.report.web.request.ViewerController controller)
  {
  	// With no controller or no page viewer this listener does nothing.
  	if(controller != null)
  	{

      com.torvevia.report.web.request.AlbumObject albumViewer = controller.getPageViewer();
      if(albumViewer != null)
      {
          albumViewer.setViewerState(controller.getViewerState());   
      }      
  	}
  }
}
