package com.torvevia.report.web.render;

import com.torvevia.report.web.processing.ClientComponent;
import com.torvevia.report.web.processing.ToolPanel;
import com.torvevia.report.web.processing.ToolPanelSection;
import com.torvevia.report.web.processing.ViewerPart;
import com.torvevia.report.web.context.RenderContext;
import com.torvevia.report.web.json.JSONObject;
import com.dranetor.report.web.viewer.CrToolPanelViewTypeEnum;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

/**
 * <code>ToolPanelRenderer</code>
 *
 */
public class ToolPanelRenderer implements ComponentRenderer {

  private static final String TOOL_PANEL_COMMAND = "bobj.crv.newToolPanel";
  private static final String INITIAL_VIEW_TYPE_KEY = "initialViewType";
  private static final String WIDTH_KEY = "width";

  /*
   * (non-Javadoc)
   *
   * @see com.torvevia.report.web.render.ComponentRenderer#render(HtmlPage, com.torvevia.report.web.processing.ViewerPart, RenderContext)
   */
  public JSONObject render(HtmlPage page, ViewerPart view, RenderContext context) throws ReportSDKExceptionBase, IOException {
    // Any other kind of view part, or a missing page or context, yields null.
    if (!(view instanceof ToolPanel) || null == context || null == page) {
      return null;
    }
    return buildToolPanel(page, view, context, false).toJSON();
  }

  /*
   * Renders the tool panel without a page (cross browser flow).
   */
  public JSONObject render(ViewerPart viewPart, RenderContext context) throws ReportSDKExceptionBase, IOException {
    if (!(viewPart instanceof ToolPanel) || null == context) {
      return null;
    }
    return buildToolPanel(null, viewPart, context, true).toJSON();
  }

  private ClientComponent buildToolPanel(HtmlPage page, ViewerPart component, RenderContext context, boolean crossBrowserFlow) throws ReportSDKExceptionBase,
      IOException {

    ToolPanel toolPanel = (ToolPanel) component;
    StringBuffer widthStr = new StringBuffer();
    // The width is a number followed by a CSS unit, e.g. 200 and px give "200px".
    widthStr.append(toolPanel.getWidth());
    widthStr.append(toolPanel.getWidthUnit().toCssString());

    // Starts building JSON for toolpanel component
    ClientComponent toolPanelComponent = new ClientComponent(TOOL_PANEL_COMMAND);
    toolPanelComponent.put(WIDTH_KEY, widthStr.toString());

    // Add Initial view type to JSON
    CrToolPanelViewTypeEnum initialViewType = toolPanel.getInitialViewType();
    JSONObject groupTreeComponent = null;
    JSONObject parameterFieldComponent = null;

    // Add GroupTreePart if not null and has content
    ToolPanelSection groupTree = toolPanel.getGroupTreeSection();
    // The group tree is added only when the section exists, has content and is enabled. Parameters
    // need no enabled flag.
    if (groupTree != null && groupTree.hasContent()) {
      if (toolPanel.isGroupTreeEnabled()) {
        // The page-less render is used in the cross browser flow, because the page is null there.
        if (!crossBrowserFlow) {
          groupTreeComponent = groupTree.render(page, context);
          toolPanelComponent.add(groupTreeComponent);
        } else {
          groupTreeComponent = groupTree.render(context);
          toolPanelComponent.add(groupTreeComponent);
        }
      }
    }

    // Add Parameter Panel if not null and has contents
    ToolPanelSection parameterFields = toolPanel.getParameterSection();
    if (parameterFields != null && parameterFields.hasContent()) {
      if (!crossBrowserFlow) {
        parameterFieldComponent = parameterFields.render(page, context);
        toolPanelComponent.add(parameterFieldComponent);
      } else {
        parameterFieldComponent = parameterFields.render(context);
        toolPanelComponent.add(parameterFieldComponent);
      }
    }

    // This does not check initialViewType for null.
    toolPanelComponent.put(INITIAL_VIEW_TYPE_KEY, initialViewType.toString());

    return toolPanelComponent;
  }
}
