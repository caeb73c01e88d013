/*
 * Requests entries startIndex to endIndex for the LOV network identified by a UUID, together with
 * prompt values and options maps, and hands itself to a PromptListener. The prompt name both
 * appears in the request text and chooses which listener method is called.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ResponseSink;
import com.torvevia.report.web.request.ViewerController;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.EventListener;
import java.util.Map;
import java.util.UUID;

public class PromptLovFetchEvent
  extends ResponseEvent
{
  /**
   * All fields are final and set once; the two maps are held by the references passed in, so later
   * changes by the caller show through the getters.
   */
  private final UUID lovNetworkUuid;
  private final Map promptValues;
  private final int startIndex;
  private final int endIndex;
  private final Map promptOptions;
  private final String promptName;

  public PromptLovFetchEvent(Object source, ResponseSink pageResponse, UUID lovNetworkUUID, Map promptValues, Map promptOptions, int startIndex, int endIndex, String promptName) {
    super(source, pageResponse);
    this.lovNetworkUuid = lovNetworkUUID;
    this.promptValues = promptValues;
    this.promptOptions = promptOptions;
    this.startIndex = startIndex;
    this.endIndex = endIndex;
    this.promptName = promptName;
  }

  @Override
  public String toString() {
    StringBuffer buffer = new StringBuffer();

    // The maps are not written; e.g. name "p" with indexes 0 and 49 gives
    // "crprompt=p&lovNetworkUUID=<uuid>&startIndex=0&endIndex=49", and null values are written as
    // "null".
    buffer.append("crprompt");
    buffer.append("=");
    buffer.append(this.promptName);
    buffer.append("&");

    buffer.append("lovNetworkUUID");
    buffer.append("=");
    buffer.append(this.lovNetworkUuid);
    buffer.append("&");

    buffer.append("startIndex");
    buffer.append("=");
    buffer.append(this.startIndex);
    buffer.append("&");
    buffer.append("endIndex");
    buffer.append("=");
    buffer.append(this.endIndex);

    return buffer.toString();
  }

  @Override
  public boolean accepts(EventListener listener) {
    if (listener instanceof PromptListener) {
      return true;
    }
    return false;
  }

  @Override
  public void dispatch(EventListener listener, ViewerController writer) throws ReportSDKExceptionBase {
    // The constant is compared first, so a null prompt name goes to onBgPromptRefresh without a
    // NullPointerException; only an exact match calls onBgPrompt.
    if ("flexPromptingFetchLOV".equals(this.promptName)) {
      ((PromptListener)listener).onBgPrompt(this, writer);
    } else {
      ((PromptListener)listener).onBgPromptRefresh(this, writer);
    }
  }

  public UUID getLovNetworkUuid() {
    return this.lovNetworkUuid;
  }

  public Map getPromptValues() {
    return this.promptValues;
  }

  public Map getPromptOptions() {
    return this.promptOptions;
  }

  public int getStartIndex() {
    return this.startIndex;
  }

  public int getEndIndex() {
    return this.endIndex;
  }
}
