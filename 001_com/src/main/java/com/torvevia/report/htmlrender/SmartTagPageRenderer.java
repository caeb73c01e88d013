/*
 * Renders a smart-tag page by visiting every section in order and handing each visible report
 * object to the renderer that the original renderer selects for it. Any other renderer type gets
 * nothing written, and no markup of its own surrounds the objects.
 */
package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.formatteddefinition.model.Page;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObjects;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Sections;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

class SmartTagPageRenderer extends PageRenderer3
{
	void renderPage(Page page, ReportContentRenderer originalRenderer,
			CrystalHtmlTextWriter writer) throws IOException, ReportSDKExceptionBase {

		if (!(originalRenderer instanceof ReportSmartTagRenderer)) {
			return;
		}
		
		Sections sections = page.getSections();
		int sectionCount = sections.getCount();
		for (int s = 0; s < sectionCount; ++s) {

			ReportObjects reportObjects = sections.getSection(s).getReportObjects();
			int objectCount = reportObjects.getCount();
			for (int o = 0; o < objectCount; ++o) {
				ReportObject obj = reportObjects.getReportObject(o);
				// Hidden objects are skipped entirely.
				if (obj.isVisible()) {
					originalRenderer.selectObjectRenderer(obj, originalRenderer).renderObject(obj, originalRenderer, writer);
				}
			}
		}
	}
}
