/*
 * An HTML 3.2 variant of the print writer. It drops size, position and alignment styles and gives
 * every table row top vertical alignment. Report and container objects become table cells, and
 * paragraph objects become p elements.
 */
package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.Writer;

final class CrystalHtml32TextWriter extends Html32PrintWriter {
	CrystalHtml32TextWriter(Writer writer) {
		super(writer);
	}

	void addStyleProperty(String name, String value) {
		// Size, position and alignment styles are not written for HTML 3.2
		String width = CrystalHtmlTextWriter.STYLES[20];
		String height = CrystalHtmlTextWriter.STYLES[21];
		String top = CrystalHtmlTextWriter.STYLES[2];
		String left = CrystalHtmlTextWriter.STYLES[3];
		String align = CrystalHtmlTextWriter.STYLES[16];

		// Names are compared with equals on the given name, so a null name throws
		// NullPointerException.
		if (name.equals(width) || name.equals(height) || name.equals(top) || name.equals(left) || name.equals(align)) {
			// ignored
		} else
			super.addStyleProperty(name, value);
	}

	void renderStartTag(HtmlPrintWriterTag tagKey) throws ReportSDKExceptionBase {
		// rows align their cells to the top
		if (tagKey == HtmlPrintWriterTag.tr)
			addProperty(HtmlPrintWriterProperty.valign, "top");
		// The valign property is queued before the base call, so it is emitted on the tr tag being
		// opened.
		super.renderStartTag(tagKey);
	}

	void renderStartTag(String tagKey) throws ReportSDKExceptionBase {
		// report and container objects are rendered as td, paragraphs as p
		String rptObject = CrystalHtmlTextWriter.TAGS[0];
		String containerObject = CrystalHtmlTextWriter.TAGS[1];
		String paragraphObject = CrystalHtmlTextWriter.TAGS[2];

		// Anything other than the three known object tags is passed through by name.
		if (tagKey.equals(rptObject) || tagKey.equals(containerObject)) {
			super.renderStartTag(HtmlPrintWriterTag.td);
		} else if (tagKey.equals(paragraphObject)) {
			super.renderStartTag(HtmlPrintWriterTag.p);
		} else
			super.renderStartTag(tagKey);
	}
}
