package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;
import com.dranetor.report.web.viewer.CrToolPanelViewTypeEnum;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.Serializable;

/**
 * Applies the requested tool panel view type to the display info.
 */
public class ViewTypeHandler implements ViewTypeListener, Serializable {
    private static final long SERIAL_VERSION_ID = -2944084051384017877L;

    public void applyViewType(ViewTypeEvent viewTypeEvent, ViewerController container) throws ReportSDKExceptionBase {

        // Does nothing when the event, the container or its report state is missing.
        if ((viewTypeEvent != null) && (container != null) && (container.getReportState() != null)) {
            
            CrToolPanelViewTypeEnum ctpvte = viewTypeEvent.getViewType();
            // A null view type leaves the current panel type unchanged.
            if (ctpvte != null && container.getDisplayInfo() != null) {
                container.getDisplayInfo().setToolPanelType(ctpvte);
            }
        }
    }
}
