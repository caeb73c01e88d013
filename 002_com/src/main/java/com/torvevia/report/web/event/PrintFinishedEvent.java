/*
 * Signals that printing has finished; it carries only its response sink, renders as
 * "axprint=finished" and goes to ActiveXEventListener.printFinished.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ResponseSink;
import com.torvevia.report.web.request.ViewerController;

import java.util.EventListener;

public class PrintFinishedEvent
  extends ResponseEvent
{
  public PrintFinishedEvent(Object source, ResponseSink pageResponse) {
    super(source, pageResponse);
  }

  @Override
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("axprint");
    buffer.append("=");
    buffer.append("finished");

    return buffer.toString();
  }

  @Override
  public boolean accepts(EventListener listener) {
    // Accepts any ActiveXEventListener, the same listener type that ResourceRequestEvent accepts.
    if (listener instanceof ActiveXEventListener) {
      return true;
    }
    return false;
  }

  @Override
  public void dispatch(EventListener listener, ViewerController writer) {
    ((ActiveXEventListener)listener).printFinished(this, writer);
  }
}
