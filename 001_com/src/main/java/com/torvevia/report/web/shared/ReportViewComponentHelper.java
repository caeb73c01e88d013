/*
 * Builds a display name for the part of a report that a request context points at. It returns the
 * localized main-report string when there is neither a group path nor a subreport context.
 * Otherwise it returns the subreport name, the group label, or both joined by a dot.
 */
package com.torvevia.report.web.shared;

import com.dranetor.sdk.occa.report.reportsource.ISubreportRequestContext;
import com.dranetor.sdk.occa.report.reportsource.RequestContext;
import com.dranetor.sdk.occa.report.reportsource.TotallerNodeID;

import java.util.List;
import java.util.Locale;

public class ReportViewComponentHelper {
   
    public static String getViewName(RequestContext requestContext, Locale currentLocale) {
        String viewName = null;
        
        TotallerNodeID totallerNodeID = (TotallerNodeID) requestContext.getTotallerNodeID();

        ISubreportRequestContext subreportRequestContext= requestContext.getSubreportRequestContext();

        // An empty or missing group path is not enough on its own; with a subreport context
        // present, the code falls through to build a subreport-based name.
        if (totallerNodeID == null 
            || totallerNodeID.getGroupPath() == null
            || ((List) totallerNodeID.getGroupPath()).size() == 0) {
            if (subreportRequestContext == null) {
                viewName = CrystalReportViewerResourceManager.getString(
                    "Str_MainReport",
                    currentLocale);
                return viewName;
            }
        }

        String subreportName = null;
        String groupLabel = null;
        if (subreportRequestContext != null) {
            subreportName = subreportRequestContext.getSubreportName();
        }

        if (totallerNodeID != null) {
            groupLabel = getGroupLabel(totallerNodeID);
        }

        // For subreport "Orders" and group name "West" the result is "Orders.West"; with neither a
        // subreport name nor a group label, null is returned.
        if (subreportName != null && subreportName.length() > 0) {
            viewName = subreportName;

            if (groupLabel != null && groupLabel.length() > 0) {
                viewName = viewName + ".";
                viewName = viewName + groupLabel;
            }
        } else {
            if (groupLabel != null && groupLabel.length() > 0) {
                viewName = groupLabel;
            }
        }
        return viewName;
    }

    // Returns the group name, the group name path or the group path, whichever is set first.
    private static String getGroupLabel(TotallerNodeID totallerNodeID) {
        if (totallerNodeID == null) {
            return null;
        }

        String result = null;
        // Empty strings count as unset, so an empty group name falls through to the group name
        // path.
        if (totallerNodeID.getGroupName() != null
            && !totallerNodeID.getGroupName().equals("")) {
            result = totallerNodeID.getGroupName();
        } else if (totallerNodeID.getGroupNamePath() != null
            && !totallerNodeID.getGroupNamePath().equals("")) {
            result = totallerNodeID.getGroupNamePath();
        } else if (totallerNodeID.getGroupPath() != null) {
            // Unlike the two strings above, the group path is used even when its text is empty.
            result = totallerNodeID.getGroupPath().toString();
        }
        return result;
    }
}
