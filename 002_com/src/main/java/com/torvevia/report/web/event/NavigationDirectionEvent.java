/*
 * Carries a page navigation direction and hands itself to ViewListener.onView; toString encodes
 * the direction under the pnav key.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

public class NavigationDirectionEvent
  extends StringEvent
{
  /**
   * Set only by the constructor, which stores whatever it is given, null included; no setter
   * exists.
   */
  private PageDirection direction = null;

  public NavigationDirectionEvent(Object source, PageDirection direction) {
    super(source);
    this.direction = direction;
  }

  @Override
  public boolean accepts(EventListener listener) {
    return listener instanceof ViewListener;
  }

  @Override
  public void dispatch(EventListener listener, ViewerController recipient) throws ReportSDKExceptionBase {
    ((ViewListener)listener).onView(this, recipient);
  }

  public PageDirection getDirection() {
    return this.direction;
  }

  @Override
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("pnav");
    buffer.append("=");

    // FORWARD gives "pnav=next" and BACKWARD gives "pnav=prev"; a null or any other direction
    // leaves just "pnav=" with no value.
    if (this.direction == PageDirection.FORWARD) {
      buffer.append("next");
    }
    else if (this.direction == PageDirection.BACKWARD) {
      buffer.append("prev");
    }

    return buffer.toString();
  }
}
