/*
 * Builds a Chart model object from a parsed chart instance. The inherited applyTo copies the
 * shared placement and format settings, and the instance's report object supplies the analysis
 * type and the drill-down flag.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.sdk.occa.report.formatteddefinition.lib.ReportObjectInstanceKind;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Chart;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;

class ChartObjectInstance extends ObjectInstanceBuilder
{
	ChartObjectInstance()
	{
		kind = ReportObjectInstanceKind.chart;
	}
  @Override
  ReportObject createReportObject () throws Exception
  {
    Chart chart = new Chart ();
    applyTo (chart);
    // A report object of any other type makes this cast throw ClassCastException, so no chart is
    // returned.
    AnalysisObjectReader chartInfo = (AnalysisObjectReader)this.reportObject;
		chart.setAnalysisType(chartInfo.getAnalysisType());
		chart.setAllowDrillDown(chartInfo.isFlagged());
    return chart;
  }
}
