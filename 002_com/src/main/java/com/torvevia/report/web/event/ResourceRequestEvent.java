/*
 * Requests a resource for one language code, rendered as request text under the axprint key, and
 * goes to ActiveXEventListener.getResource.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ResponseSink;
import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;

public class ResourceRequestEvent
  extends ResponseEvent {
  /**
   * Final and possibly null; with a null code, ReportEventHandler.getResource only sets an HTML
   * content type.
   */
  private final String langCode;

  public ResourceRequestEvent(Object source, ResponseSink pageResponse, String langCode) {
    super(source, pageResponse);
    this.langCode = langCode;
  }

  @Override
  public String toString() {
    // E.g. language code "de" gives "axprint=get_res&langcode=de"; a null code is written as
    // "null".
    StringBuffer buffer = new StringBuffer();
    buffer.append("axprint");
    buffer.append("=");
    buffer.append("get_res");
    buffer.append("&");
    buffer.append("langcode");
    buffer.append("=");
    buffer.append(this.langCode);
    return buffer.toString();
  }

  @Override
  public boolean accepts(EventListener listener) {
    if (listener instanceof ActiveXEventListener) {
      return true;
    }
    return false;
  }

  @Override
  public void dispatch(EventListener listener, ViewerController writer) throws ReportSDKExceptionBase {
    ((ActiveXEventListener)listener).getResource(this, writer);
  }

  public String getLangCode() {
    return this.langCode;
  }
}
