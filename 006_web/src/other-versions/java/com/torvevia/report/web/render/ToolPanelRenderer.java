/*
 * Assembles the viewer's tool panel component from a ReportDocumentHolder request. The panel width
 * comes from the holder's value and CSS unit. The panel then holds up to two children, in order:
 * the group tree JSON, if its handler is enabled and the holder allows the tree, and the field
 * JSON, if its handler is enabled. The full render passes the sink on to both handlers. The lite
 * render calls their lite methods instead.
 */
package com.torvevia.report.web.render;

import com.torvevia.report.web.handler.FieldHandler;
import com.torvevia.report.web.handler.JsonComponent;
import com.torvevia.report.web.handler.ReportDocumentHolder;
import com.torvevia.report.web.handler.ReportFormat;
import com.torvevia.report.web.handler.ViewerRequest;
import com.torvevia.report.web.json.JSONObject;
import com.torvevia.report.web.viewstate.ReportViewerState;
import com.dranetor.report.web.viewer.CrToolPanelViewTypeEnum;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

public class ToolPanelRenderer
  implements ContentRenderer
{
  private static final String INITIAL_VIEW_TYPE_KEY = "initialViewType";
  private static final String WIDTH_KEY = "width";
  private static final String TOOL_PANEL_COMPONENT = "bobj.crv.newToolPanel";

  @Override
  public JSONObject render(HtmlSink sink, ViewerRequest request, ReportViewerState state)
    throws ReportSDKExceptionBase, IOException
  {
    // The holder cast in buildToolPanel relies on this instanceof check.
    if ((request instanceof ReportDocumentHolder) && (state != null) && (sink != null))
    {
      return buildToolPanel(sink, request, state, false).toJSONObject();
    }

    return null;
  }

  @Override
  public JSONObject renderLite(ViewerRequest request, ReportViewerState state)
    throws ReportSDKExceptionBase, IOException
  {
    if ((request instanceof ReportDocumentHolder) && (state != null))
      return buildToolPanel(null, request, state, true).toJSONObject();
    return null;
  }

  private JsonComponent buildToolPanel(HtmlSink sink, ViewerRequest request, ReportViewerState state, boolean isMobile)
    throws ReportSDKExceptionBase, IOException
  {
    ReportDocumentHolder holder = (ReportDocumentHolder)request;

    StringBuffer width = new StringBuffer();
    // The number and the unit's CSS string are joined with no space, e.g. 200 with "px" gives
    // "200px".
    width.append(holder.getWidthValue());
    width.append(holder.getWidthUnit().toCssString());

    JsonComponent toolPanelComponent = new JsonComponent("bobj.crv.newToolPanel");
    toolPanelComponent.put("width", width.toString());

    CrToolPanelViewTypeEnum initialViewType = holder.getInitialViewType();

    ReportFormat menuHandler = holder.getGroupTreeHandler();
    // The group tree needs both an enabled handler and the holder's own group tree flag.
    if ((menuHandler != null) && (menuHandler.isEnabled()))
    {
      if (holder.isGroupTreeEnabled())
      {
        JSONObject menuComponent = null;
        if (isMobile)
          menuComponent = menuHandler.toLiteJSON(state);
        else
        {
          menuComponent = menuHandler.toJSON(sink, state);
        }
        toolPanelComponent.addChild(menuComponent);
      }

    }

    // The field panel is added after the group tree, so child order on the client is fixed.
    FieldHandler fieldHandler = holder.getFieldHandler();
    if ((fieldHandler != null) && (fieldHandler.isEnabled()))
    {
      JSONObject fieldComponent = null;
      if (isMobile)
        fieldComponent = fieldHandler.toLiteJSON(state);
      else
      {
        fieldComponent = fieldHandler.toJSON(sink, state);
      }
      toolPanelComponent.addChild(fieldComponent);
    }
    // The initial view type is read from the holder and must be non-null, since toString is called
    // on it.
    toolPanelComponent.put("initialViewType", initialViewType.toString());

    return toolPanelComponent;
  }
}
