package com.torvevia.report.web.render;

import com.torvevia.report.web.json.JSONObject;
import com.torvevia.report.web.request.ComponentJSON;
import com.torvevia.report.web.request.ParameterObject;
import com.torvevia.report.web.request.ReportItem;
import com.torvevia.report.web.request.ViewState;
import com.torvevia.report.web.request.ViewerModel;
import com.torvevia.report.web.viewstate.ReportViewerState;
import com.dranetor.report.web.viewer.CrToolPanelViewTypeEnum;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

/**
 * <code>ToolPanelRenderer</code>
 *
 */
public class ToolPanelRenderer implements PageJsonProvider {

  private static final String TOOL_PANEL_COMMAND = "bobj.crv.newToolPanel";
  private static final String INITIAL_VIEW_TYPE_KEY = "initialViewType";
  private static final String WIDTH_KEY = "width";

  /*
   * (non-Javadoc)
   *
   * @see com.torvevia.report.web.render.PageJsonProvider#buildComponentJSON(HtmlDocumentTarget, ReportItem, ReportViewerState)
   */
  public JSONObject buildComponentJSON(HtmlDocumentTarget page, ReportItem view, ReportViewerState context) throws ReportSDKExceptionBase, IOException {
    // Any other kind of item, or a missing target or state, yields null.
    if (!(view instanceof ViewerModel) || null == context || null == page) {
      return null;
    }
    return buildToolPanel(page, view, context, false).build();
  }

  /*
   * Renders the tool panel without a page (cross browser flow).
   */
  public JSONObject buildContentJSON(ReportItem viewPart, ReportViewerState context) throws ReportSDKExceptionBase, IOException {
    if (!(viewPart instanceof ViewerModel) || null == context) {
      return null;
    }
    return buildToolPanel(null, viewPart, context, true).build();
  }

  private ComponentJSON buildToolPanel(HtmlDocumentTarget page, ReportItem component, ReportViewerState context, boolean crossBrowserFlow) throws ReportSDKExceptionBase,
      IOException {

    ViewerModel toolPanel = (ViewerModel) component;
    StringBuffer widthStr = new StringBuffer();
    // The width is a number followed by a CSS unit, e.g. 200 and px give "200px"; a percentage
    // outside 0..100 falls back to the default.
    widthStr.append((int) toolPanel.getPercent());
    widthStr.append(toolPanel.getUnit().toCssString());

    // Starts building JSON for toolpanel component
    ComponentJSON toolPanelComponent = new ComponentJSON(TOOL_PANEL_COMMAND);
    toolPanelComponent.put(WIDTH_KEY, widthStr.toString());

    // Add Initial view type to JSON
    CrToolPanelViewTypeEnum initialViewType = toolPanel.getToolPanelViewType();
    JSONObject groupTreeComponent = null;
    JSONObject parameterFieldComponent = null;

    // Add the group tree part if there is one
    ViewState groupTree = toolPanel.getViewState();
    // The group tree is added only when it exists and is enabled and the panel is visible and shows
    // the group tree. The parameter part does not depend on the panel's visibility.
    if (groupTree != null && groupTree.isEnabled()) {
      if (toolPanel.isVisible() && initialViewType == CrToolPanelViewTypeEnum.groupTree) {
        // The page-less render is used in the cross browser flow, because the page is null there.
        if (!crossBrowserFlow) {
          groupTreeComponent = groupTree.render(page, context);
          toolPanelComponent.add(groupTreeComponent);
        } else {
          groupTreeComponent = groupTree.toJson(context);
          toolPanelComponent.add(groupTreeComponent);
        }
      }
    }

    // Add the parameter panel if there is one and it is enabled
    ParameterObject parameterFields = toolPanel.getContentState();
    if (parameterFields != null && parameterFields.isEnabled()) {
      if (!crossBrowserFlow) {
        parameterFieldComponent = parameterFields.render(page, context);
        toolPanelComponent.add(parameterFieldComponent);
      } else {
        parameterFieldComponent = parameterFields.toJson(context);
        toolPanelComponent.add(parameterFieldComponent);
      }
    }

    // This does not check initialViewType for null.
    toolPanelComponent.put(INITIAL_VIEW_TYPE_KEY, initialViewType.toString());

    return toolPanelComponent;
  }
}
