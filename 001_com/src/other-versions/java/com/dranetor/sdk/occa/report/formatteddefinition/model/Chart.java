package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.formatteddefinition.lib.AnalysisGridType;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.ReportObjectInstanceKind;

/**
* Class that is a representation in the formatted report 
* (presentation) model of a chart.
* The class inherits from <code>Image</code>, which inherits 
* from <code>ReportObject</code>.
*/
public class Chart extends Image
	{
		
	private AnalysisGridType analysisType;
	
	public Chart() {
		// A new chart defaults to group analysis, which is the only type that allows drilldown.
		analysisType = AnalysisGridType.group;			
		setObjectType(ReportObjectInstanceKind.chart);
	}
	
	public boolean canDrilldown() {
		// Drilldown is allowed only for group analysis; other analysis types return false.
		return (analysisType == AnalysisGridType.group);
	}
	
	public boolean equals(Object arg0)
	{
		return super.equals(arg0);
	}
	
	public AnalysisGridType getAnalysisType()
	{
		return analysisType;
	}

	public int hashCode()
	{
		return super.hashCode();
	}
	
	public void setAnalysisType(AnalysisGridType analysisType)
	{
		this.analysisType = analysisType;
	}
	
	public String toString()
	{
		return super.toString();
	}

}
