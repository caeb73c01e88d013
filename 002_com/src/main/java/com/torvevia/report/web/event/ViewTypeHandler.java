package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.torvevia.report.web.request.ViewerModel;
import com.dranetor.report.web.viewer.CrToolPanelViewTypeEnum;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.Serializable;

/**
 * Applies the requested tool panel view type to the display info, and shows or hides the group tree
 * on the toolbar's toggle.
 */
public class ViewTypeHandler implements PaneListener, TreeToggleListener, Serializable {
    private static final long SERIAL_VERSION_ID = -2944084051384017877L;

    public void onPaneChanged(PaneEvent viewTypeEvent, ViewerController container) throws ReportSDKExceptionBase {

        // Does nothing when the event, the container or its report state is missing.
        if ((viewTypeEvent != null) && (container != null) && (container.getReportState() != null)) {
            
            CrToolPanelViewTypeEnum ctpvte = viewTypeEvent.getPane();
            // A null view type leaves the current panel type unchanged.
            if (ctpvte != null && container.getReportView() != null
                    && container.getReportView().getToolPanel() != null) {
                container.getReportView().getToolPanel().setToolPanelViewType(ctpvte);
            }
        }
    }

    /**
     * Hides the group tree when the tool panel shows it (no panel), and shows it otherwise; the
     * panel's view type is kept in the viewer state.
     */
    public void onTreeToggle(TreeToggleEvent event, ViewerController container) {
        if (event != null && event.getTreeType() == TreeType.GROUP_TREE && container != null
                && container.getReportView() != null && container.getReportView().getToolPanel() != null) {
            ViewerModel toolPanel = container.getReportView().getToolPanel();
            toolPanel.setToolPanelViewType(toolPanel.getToolPanelViewType() == CrToolPanelViewTypeEnum.groupTree
                    ? CrToolPanelViewTypeEnum.none : CrToolPanelViewTypeEnum.groupTree);
        }
    }
}
