/*
 * Holds a snapshot of two subreport positions, the one being left and the one being opened:
 * subreport name, page number, and x and y offsets for each. The values are copied out of the
 * request contexts when the object is built and are read-only after that.
 */
package com.dranetor.report.web.viewer;

import com.dranetor.sdk.occa.report.reportsource.SubreportRequestContext;

/**
 * This class is the event args for the drillDownSubreport event.
 *
 */
public class DrillDownSubreportEventArgs extends ViewerEventArgs
{
	
	/**
	 * Values for the subreport being drilled into. They stay null and 0 when no new context is
	 * supplied.
	 */
	private String newSubreportName			= null ;
	private int    newSubreportPageNumber	= 0    ;
	private int    newXOffset				= 0    ;
	private int    newYOffset				= 0    ;
	
	/**
	 * Values for the subreport currently shown. They default to null and 0 when the current
	 * context is null.
	 */
	private String currentSubreportName			= null ;
	private int    currentSubreportPageNumber	= 0    ;
	private int    currentXOffset				= 0    ;
	private int    currentYOffset				= 0    ;
	
	// Constructor
	public DrillDownSubreportEventArgs(Object obj, SubreportRequestContext currentSubRC, SubreportRequestContext newSubRC) {
		
	  // The parameter order is current context first, new context second, which is the reverse of
	  // the field order above.
	  super(obj);
		
		// Each context is checked separately, so one side can be filled while the other keeps its
		// defaults.
		if (newSubRC != null) {
			newSubreportName 		= newSubRC.getSubreportName() ;
			newSubreportPageNumber	= newSubRC.getPageNumber() ;
			newXOffset				= newSubRC.getXOffset() ;
			newYOffset				= newSubRC.getYOffset() ;
			
		}
		
		if (currentSubRC != null) {	
			currentSubreportName 		= currentSubRC.getSubreportName() ;
			currentSubreportPageNumber	= currentSubRC.getPageNumber() ;
			currentXOffset				= currentSubRC.getXOffset() ;
			currentYOffset				= currentSubRC.getYOffset() ;
		}
	   
	}
	
	public String getCurrentSubreportName()
    {
        return this.currentSubreportName;
    }
	
	public int getCurrentSubreportPageNumber()
    {
        return this.currentSubreportPageNumber;
    }
    
    public int getCurrentXOffset()
    {
        return this.currentXOffset;
    }
    
    public int getCurrentYOffset()
    {
        return this.currentYOffset;
    }
    
    public String getNewSubreportName()
    {
        return this.newSubreportName;
    }
    
	public int getNewSubreportPageNumber()
    {
        return this.newSubreportPageNumber;
    }
    
    public int getNewXOffset()
    {
        return this.newXOffset;
    }
    
    public int getNewYOffset()
    {
        return this.newYOffset;
    }

    
}
