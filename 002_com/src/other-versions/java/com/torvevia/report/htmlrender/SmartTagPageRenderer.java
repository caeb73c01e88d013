/*
 * Renders a page only when the content renderer is a ReportSmartTagRenderer. It walks every
 * section in order and writes each visible report object in turn. Each object goes through the
 * renderer that actasRenderer picks for it, and the same writer is shared by all.
 */
package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.formatteddefinition.model.Page;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObjects;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Section;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Sections;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

class SmartTagPageRenderer extends PageRenderer3
{

	@Override
	void renderPage(Page page, ReportContentRenderer actasRenderer, CrystalHtmlTextWriter writer) throws IOException, ReportSDKExceptionBase
	{
		// Any other renderer type makes this method write nothing at all for the page.
		if (!(actasRenderer instanceof ReportSmartTagRenderer))
			return;

		// render all visible report objects in section order, without
		// regard to where they fall on the page
		Sections sects = page.getSections();
		int sc = sects.getCount();
		for (int i=0; i < sc; i++)
		{
			Section sect = sects.getSection(i);
			ReportObjects objects = sect.getReportObjects();
			int oc = objects.getCount();
			for (int j=0; j < oc; j++)
			{
				ReportObject sobj = objects.getReportObject(j);
				if (!sobj.isVisible())
					continue;
				// A renderer is chosen for each object, so mixed object types in one section each
				// get their own rendering; invisible objects never reach this selection.
				ReportObjectRenderer renderer = actasRenderer.selectObjectRenderer(sobj, actasRenderer);
				renderer.writeObject(sobj, actasRenderer, writer);
			}
		}
	}

}
