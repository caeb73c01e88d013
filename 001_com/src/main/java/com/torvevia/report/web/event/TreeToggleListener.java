package com.torvevia.report.web.event;

import java.util.EventListener;

/**
 * An interface for obtaining the callback for a tree toggle event.
 * 
 */

public interface TreeToggleListener extends EventListener
{
  /**
   * Callback for the tree toggle event.
   */
  void onTreeToggle(TreeToggleEvent event,com.torvevia.report.web.request.ViewerController controller);
}
