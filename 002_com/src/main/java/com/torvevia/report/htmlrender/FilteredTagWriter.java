/*
 * Narrows the HTML style writer in two ways. Font family, font style, font size and text
 * decoration are dropped, and the first three tag names in CrystalHtmlTextWriter.TAGS are written
 * as a SPAN element instead.
 */
package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.Writer;

class FilteredTagWriter extends HtmlStyleWriter {
	FilteredTagWriter(Writer innerWriter) {
		super(innerWriter);
	}
	
	@Override
	void applyStyleProperty(StyleProperty prop, String value) {
		if (prop == StyleProperty.FONT_FAMILY || prop == StyleProperty.FONT_STYLE || prop == StyleProperty.FONT_SIZE || prop == StyleProperty.TEXT_DECORATION) {
			// these properties are dropped
		}
		else {
			super.applyStyleProperty(prop, value);
		}
	}

	@Override
	void writeTagElement(String tag) throws ReportSDKExceptionBase {
		String strong = CrystalHtmlTextWriter.TAGS[0];
		String block= CrystalHtmlTextWriter.TAGS[1];
		String italic= CrystalHtmlTextWriter.TAGS[2];
		
		// Any other tag is passed to the parent unchanged.
		if (tag.equals(strong) || tag.equals(block) || tag.equals(italic)) {
			super.writeElement(HtmlElement.SPAN);
		}
		else {
			super.writeTagElement(tag);	
		}
	}	
}
