/*
 * Carries the group a drill event targets, namely its name, its GroupPath and its name path, taken
 * from a totaller node id. With no node id all three stay null.
 */
package com.dranetor.report.web.viewer;

import com.dranetor.sdk.occa.report.data.GroupPath;
import com.dranetor.sdk.occa.report.reportsource.TotallerNodeID;

/**
 * This class is the event args for drill events.
 *
 */
public class DrillEventArgs extends ViewerEventArgs
{
	
	private String 		groupName = null;
	private GroupPath 	groupPath = null;  
	private String 		groupNamePath = null; 
	
	// Constructor  
	public DrillEventArgs(Object obj) {
		super(obj);
    
    }
    
	// Constructor  
	public DrillEventArgs(Object obj, TotallerNodeID newTotallerNodeID) 
	{  
		
		super(obj);
        
	  	if ( newTotallerNodeID != null ) 
	  	{
	  	   	groupName 		= newTotallerNodeID.getGroupName() ;
	   	   	// The group path is cast to GroupPath, so a node id whose path is of another type
	   	   	// fails here with ClassCastException.
	   	   	groupPath 		= (GroupPath) newTotallerNodeID.getGroupPath() ;
	   	   	groupNamePath 	= newTotallerNodeID.getGroupNamePath() ;	  		
	   	}  
         
    }
    
    public String getGroupName(){
    	return this.groupName ;
    }
    
    public String getGroupNamePath(){
    	return this.groupNamePath ;
    }
    
    public GroupPath getGroupPath(){
    	return this.groupPath ;
    }
    
}
