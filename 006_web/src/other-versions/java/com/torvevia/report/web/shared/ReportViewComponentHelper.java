/*
 * Picks the display name for the report view that a request context points at. A
 * SubreportRequestContext with a preset view name wins when there is no group node. Otherwise the
 * subreport name is used, joined to the group display name with a dot when both exist, or the
 * group name is used alone. Contexts with neither a non-empty group path nor a subreport context
 * get the localized main-report string.
 */
package com.torvevia.report.web.shared;

import com.torvevia.report.web.event.SubreportRequestContext;
import com.dranetor.sdk.occa.report.reportsource.ISubreportRequestContext;
import com.dranetor.sdk.occa.report.reportsource.RequestContext;
import com.dranetor.sdk.occa.report.reportsource.TotallerNodeID;

import java.util.Locale;

public class ReportViewComponentHelper {

    /**
     * rc must not be null. A subreport "Orders" with group name "Region" gives "Orders.Region"; if
     * both names turn out empty, the result is null.
     */
    public static String getViewName(RequestContext rc, Locale locale) {
         // get report name - simple localized subreport naming support ..
        String viewName = null;
        String subreportName = null;
        String groupName = null;
        TotallerNodeID tNodeId =(TotallerNodeID) rc.getTotallerNodeID();
        ISubreportRequestContext src =  rc.getSubreportRequestContext();
        
        // A node with a null or empty group path does not by itself leave the main-report case,
        // but once a subreport context is present, that node's group name is still used.
        if  (
             (   tNodeId != null &&  ( tNodeId.getGroupPath() != null &&  tNodeId.getGroupPath().size() != 0 ))
        		   ||   src != null)
        		   {
        	   
        	        if  (src instanceof  SubreportRequestContext ) {
                        String tmpViewName = ((SubreportRequestContext)src).getSubreportViewName();
                        // a preset view name is only used when there is no group node
                        if  ((tmpViewName != null) && (tmpViewName.length() > 0) && (tNodeId == null)){ 
                        	viewName = tmpViewName;
                        	return viewName;
                        }
                    } 

    	             if  ( src != null ) 
    	            	 subreportName = src.getSubreportName();
    	             if  (tNodeId != null ) 
		              groupName = getGroupDisplayName(tNodeId);

    	             if (subreportName != null && subreportName.length() > 0) { //if we have subreport -- take it
    		            viewName =  subreportName;
    		            if ((groupName != null) && (groupName.length() > 0) ) {
    			           viewName += "."; // subreport and group names are joined with a dot
    			           viewName += groupName;
    		            }
    		            } 
    		         else if ((groupName != null) && (groupName.length() > 0)) 
    			        viewName =  groupName;
    	    }
        	 else
        	 {      // main report
        	       viewName = CrystalReportViewerResourceManager.getString("Str_MainReport", locale);
        	 }
            
		return viewName;
	}
    
    /**
     * Prefers the group name, then the group name path, then the group path's text form; empty
     * strings fall through, and null is returned when all are missing.
     */
    private static String getGroupDisplayName(TotallerNodeID groupNode) {
        String displayName = null;
        if (groupNode != null)
        {
            if (groupNode.getGroupName() != null && !groupNode.getGroupName().equals(""))
                displayName = groupNode.getGroupName();
            else if (groupNode.getGroupNamePath() != null && !groupNode.getGroupNamePath().equals(""))
                displayName = groupNode.getGroupNamePath();
            else if (groupNode.getGroupPath() != null)
            	displayName = groupNode.getGroupPath().toString();
                
        }
        return displayName;
    }

}
