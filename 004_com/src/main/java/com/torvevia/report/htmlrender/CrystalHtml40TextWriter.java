/*
 * An HTML 4.0 variant of the print writer. It turns the writer-specific border and width attribute
 * names, and the width and height style names, into the standard HTML properties. Report objects
 * open a div, and paragraph objects open a p.
 */
package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.Writer;

final class CrystalHtml40TextWriter extends HtmlPrintWriter {
	CrystalHtml40TextWriter(Writer writer) {
		super(writer);
	}

	void addProperty(String name, String value, boolean encode) {
		// Bridge the border and width attributes to their html attributes.
		String border = CrystalHtmlTextWriter.ATTRS[18];
		String width = CrystalHtmlTextWriter.ATTRS[19];

		// The value and the encode flag pass through unchanged; only the property name is
		// replaced.
		if (name.equals(border))
			super.addProperty(HtmlPrintWriterProperty.border, value, encode);
		else if (name.equals(width))
			super.addProperty(HtmlPrintWriterProperty.width, value, encode);
		else
			super.addProperty(name, value, encode);
	}

	void addStyleProperty(String name, String value) {
		String width = CrystalHtmlTextWriter.STYLES[20];
		String height = CrystalHtmlTextWriter.STYLES[21];

		// Every other style name goes to the base writer as given.
		if (name.equals(width))
			super.addStyleProperty(HtmlPrintWriterStyle.width, value);
		else if (name.equals(height))
			super.addStyleProperty(HtmlPrintWriterStyle.height, value);
		else
			super.addStyleProperty(name, value);
	}

	void renderStartTag(String tagKey) throws ReportSDKExceptionBase {
		// report and container objects are rendered as div, paragraphs as p
		String rptObject = CrystalHtmlTextWriter.TAGS[0];
		String containerObject = CrystalHtmlTextWriter.TAGS[1];
		String paragraphObject = CrystalHtmlTextWriter.TAGS[2];

		if (tagKey.equals(rptObject) || tagKey.equals(containerObject)) {
			super.renderStartTag(HtmlPrintWriterTag.div);
			//container objects are closed right away
			if (tagKey.equals(containerObject)) {
				super.renderEndTag();
			}

		} else if (tagKey.equals(paragraphObject)) {
			super.renderStartTag(HtmlPrintWriterTag.p);
		} else {
			super.renderStartTag(tagKey);
		}
	}
}
