/*
 * Builds a tab paragraph element: the constructor marks the kind as tab, and createElement makes a
 * TabElement and has the inherited fillElement copy the shared element state onto it.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.sdk.occa.report.formatteddefinition.lib.ParagraphElementKind;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ParagraphElement;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TabElement;

class TabElementReader extends ParagraphElementBuilder
{
	TabElementReader()
	{
		kind = ParagraphElementKind.tab;
	}

	@Override
	ParagraphElement createElement()
	throws Exception
	{
		TabElement tab = new TabElement();
		super.fillElement((ParagraphElement) tab);
		return tab;
	}
}
