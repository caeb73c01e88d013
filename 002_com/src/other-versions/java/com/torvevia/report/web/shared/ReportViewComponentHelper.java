/*
 * Builds a display name for the report view that a request context points at. The result is a
 * localized main-report label, a stored subreport view name, or a subreport name and a group
 * description joined by a dot; the private group helper supplies the group part.
 */
package com.torvevia.report.web.shared;

import com.torvevia.report.web.event.SubreportViewRequestContext;
import com.dranetor.sdk.occa.report.reportsource.ISubreportRequestContext;
import com.dranetor.sdk.occa.report.reportsource.RequestContext;
import com.dranetor.sdk.occa.report.reportsource.TotallerNodeID;

import java.util.Locale;

/**
 * Helper class that returns the view name given the context.
 *
 */
public class ReportViewComponentHelper {
    
    /**
     * Returns the name of the viewer given the context.
     */
    public static String getViewName(RequestContext context, Locale locale) {
        TotallerNodeID nodeInfo = (TotallerNodeID)context.getTotallerNodeID();
        ISubreportRequestContext subreportInfo = context.getSubreportRequestContext();
        String name = null;
        
        // The main-report label needs both no group path (absent or empty) and no subreport
        // context; context itself is dereferenced at once, so it must not be null.
        if (((nodeInfo == null) || (nodeInfo.getGroupPath() == null) || (nodeInfo.getGroupPath().size() == 0)) &&
            (subreportInfo == null))
            // we are inside a main report
            return CrystalReportViewerResourceManager.getString("Str_MainReport", locale);
        else if (subreportInfo instanceof SubreportViewRequestContext) {
            String viewName = ((SubreportViewRequestContext)subreportInfo).getSubreportViewName();
            // A stored view name wins only when there is no totaller node; otherwise control falls
            // through to the combined name.
            if ((viewName != null) && (viewName.length() > 0) && (nodeInfo == null))
                return viewName;
        }
        
        String subreportName = null;
        String groupName = null;
        if (subreportInfo != null)
            subreportName = subreportInfo.getSubreportName();
        
        if (nodeInfo != null)
            groupName = describeGroup(nodeInfo);

        // Subreport "Orders" with group "Region" gives "Orders.Region"; an empty subreport name
        // leaves the group alone, and if both are empty the method returns null.
        if ((subreportName != null) && (subreportName.length() > 0)) {
            name = subreportName;
            if ((groupName != null) && (groupName.length() > 0)) {
                name += ".";
                name += groupName;
            }
        }
        else if ((groupName != null) && (groupName.length() > 0))
            name = groupName;
        return name;
    }

    /**
     * Prefers the group name, then the name path, then the raw group path's toString, skipping
     * empty strings; returns null when none is available.
     */
    private static String describeGroup(TotallerNodeID nodeInfo) {
        String groupString = null;
        
        if (nodeInfo != null) {
            if (nodeInfo.getGroupName() != null && !nodeInfo.getGroupName().equals("")) {
                groupString = nodeInfo.getGroupName();
            } else if (nodeInfo.getGroupNamePath() != null && !nodeInfo.getGroupNamePath().equals("")) {
                groupString = nodeInfo.getGroupNamePath();
            } else if (nodeInfo.getGroupPath() != null) {
                groupString = nodeInfo.getGroupPath().toString();
            }
        }
        return groupString;
    }
}
