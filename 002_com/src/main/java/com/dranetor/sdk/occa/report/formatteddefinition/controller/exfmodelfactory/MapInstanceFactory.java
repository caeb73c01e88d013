/*
 * Creates a Map report object: base image properties go through applyTo, then the analysis type
 * and drill-down permission come from the report object, which must be an AnalysisObjectReader or
 * the cast throws.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.sdk.occa.report.formatteddefinition.lib.ReportObjectInstanceKind;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Map;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;

class MapInstanceFactory extends ObjectInstanceBuilder {
   MapInstanceFactory() {
      super.kind = ReportObjectInstanceKind.map;
   }

   @Override
   ReportObject createReportObject() throws Exception {
      Map map = new Map();
      this.applyTo(map);
      AnalysisObjectReader properties = (AnalysisObjectReader)super.reportObject;
      map.setAnalysisType(properties.getAnalysisType());
      map.setAllowDrillDown(properties.isFlagged());
      return map;
   }
}
