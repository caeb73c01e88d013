/*
 * Renders the prompt page for a PromptRequest in two parts. First it writes a hidden div holding
 * the database logon form, built from the state's connection infos, into the sink before the page.
 * It then returns a prompt page component whose contentId names that div, together with the
 * viewer's layout and geometry and a print controller child. The lite render produces nothing.
 */
package com.torvevia.report.web.render;

import com.torvevia.report.htmlrender.DatabaseLogonRenderer;
import com.torvevia.report.htmlrender.HtmlOutputSchema;
import com.torvevia.report.web.handler.JsonComponent;
import com.torvevia.report.web.handler.LogonHandler;
import com.torvevia.report.web.handler.PrintController;
import com.torvevia.report.web.handler.PromptRequest;
import com.torvevia.report.web.handler.ViewerRequest;
import com.torvevia.report.web.html.HtmlBuffer;
import com.torvevia.report.web.json.JSONObject;
import com.torvevia.report.web.viewstate.ReportViewerState;
import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

public class PromptPageRenderer
  implements ContentRenderer
{
  @Override
  public JSONObject render(HtmlSink sink, ViewerRequest request, ReportViewerState state)
    throws IOException, ReportSDKExceptionBase
  {
    if (((request instanceof PromptRequest)) && (null != sink) && (null != state))
    {
      // The logon HTML is built and sent to the sink before any JSON, and building it clears the
      // request's pending flag.
      String logonPageHtml = buildLogonHtml(request, state).toString();
      sink.addHtmlBefore(logonPageHtml);

      JsonComponent promptPage = new JsonComponent("bobj.crv.newPromptPage");
      // contentId matches the id of the hidden div written above, which lets the client find the
      // logon markup.
      promptPage.put("contentId", promptPageId(state));
      promptPage.put("id", state.getViewerName());
      promptPage.put("layoutType", state.getViewMode());
      promptPage.put("width", state.getWidth());
      promptPage.put("height", state.getHeight());
      promptPage.put("top", state.getTop());
      promptPage.put("left", state.getLeft());
      PrintController printController = new PrintController();
      // The print controller writes into the same sink and is added as the page's only child.
      promptPage.addChild(printController.toJSON(sink, state));
      return promptPage.toJSONObject();
    }

    return null;
  }

  /**
   * The id is the viewer name plus a fixed suffix, e.g. "viewer1cridpromptpage".
   */
  private String promptPageId(ReportViewerState state)
  {
    return state.getViewerName() + "cridpromptpage";
  }

  private HtmlBuffer buildLogonHtml(ViewerRequest request, ReportViewerState state)
    throws IOException, ReportSDKExceptionBase
  {
    HtmlBuffer buffer = new HtmlBuffer();
    if (request == null) return buffer;
    if (request instanceof PromptRequest)
    {
      String logonPageId = promptPageId(state);
      buffer.append("<div id=\"");
      buffer.append(logonPageId);
      buffer.append("\" name=\"");
      buffer.append(logonPageId);
      // The div starts hidden, so the logon form stays invisible until the client shows it.
      buffer.append("\" style=\"display:none;\">");
      PromptRequest promptRequest = (PromptRequest)request;
      ConnectionInfos connectionInfos = LogonHandler.getConnectionInfos(state);
      DatabaseLogonRenderer logonRenderer = new DatabaseLogonRenderer(state.getViewerName());
      // The logon renderer is set up from the viewer state before render; it emits HTML 4.0
      // markup.
      logonRenderer.setOutputSchema(HtmlOutputSchema.html40);
      logonRenderer.setCommandBuilder(state.getCommandBuilder());
      logonRenderer.setProductLocale(state.getLocale2());
      logonRenderer.setContentLocale(state.getReportLocale());
      logonRenderer.setResourcePrefix(state.getResourcePrefix());

      logonRenderer.setDevice(state.getDeviceInfo());
      logonRenderer.setScreenResolution(state.getScreenResolution());
      buffer.append(logonRenderer.render(connectionInfos));

      buffer.append("</div>");

      // The flag is cleared only after the logon HTML renders; if render throws, the request stays
      // pending.
      promptRequest.setPending(false);
    }

    return buffer;
  }

  @Override
  public JSONObject renderLite(ViewerRequest request, ReportViewerState state)
    throws ReportSDKExceptionBase, IOException
  {
    // Prompt pages have no lite form, so null is returned for every input.
    return null;
  }
}
