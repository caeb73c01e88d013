/*
 * Carries the name of a selected view and renders it as "selectView=<name>"; it is accepted by
 * SearchListener and dispatched to that listener's onSearch method.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

public class SelectViewEvent
  extends StringEvent
{
  /**
   * Mutable through the setter, so toString reflects the latest value; a null value is written as
   * "null".
   */
  private String selectedView = null;

  public SelectViewEvent(Object source, String selectedView) {
    super(source);
    this.selectedView = selectedView;
  }

  @Override
  public boolean accepts(EventListener listener) {
    // Accepts SearchListener rather than ViewListener, so dispatch casts to SearchListener.
    return listener instanceof SearchListener;
  }

  @Override
  public void dispatch(EventListener listener, ViewerController recipient) throws ReportSDKExceptionBase {
    ((SearchListener)listener).onSearch(this, recipient);
  }

  @Override
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("selectView");
    buffer.append("=");
    buffer.append(this.selectedView);
    return buffer.toString();
  }

  public String getSelectedView() {
    return this.selectedView;
  }

  public void setSelectedView(String selectedView) {
    this.selectedView = selectedView;
  }
}
