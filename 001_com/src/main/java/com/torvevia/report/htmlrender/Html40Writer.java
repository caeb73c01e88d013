/*
 * Writer that swaps a few attribute, style and tag names for HTML 4.0 specific constants and
 * passes every other name to HtmlWriter unchanged.
 */
package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.Writer;

final class Html40Writer extends HtmlWriter
{
	Html40Writer(Writer writer)
	{
		super(writer);
	}

	void writeAttribute(String key, String value, boolean quoted)
	{
		// Names are compared by calling equals on the key, so a null key throws
		// NullPointerException in any of these methods.
		if (key.equals(CrystalHtmlTextWriter.ATTRS[18]))
			super.writeKnownAttribute(HtmlAttribute.HTML40_FOR_ATTR_18, value, quoted);
		else if (key.equals(CrystalHtmlTextWriter.ATTRS[19]))
			super.writeKnownAttribute(HtmlAttribute.HTML40_FOR_ATTR_19, value, quoted);
		else
			super.writeAttribute(key, value, quoted);
	}

	/**
	 * Only STYLES[20] and STYLES[21] are redirected, to KIND_19 (width) and KIND_11 (height).
	 */
	void writeStyle(String key, String value)
	{
		if (key.equals(CrystalHtmlTextWriter.STYLES[20]))
			super.applyStyleProperty(HtmlStyles.KIND_19, value);
		else if (key.equals(CrystalHtmlTextWriter.STYLES[21]))
			super.applyStyleProperty(HtmlStyles.KIND_11, value);
		else
			super.writeStyle(key, value);
	}

	void writeTag(String tagname) throws ReportSDKExceptionBase
	{
		// TAGS[0] and TAGS[1] write the same element; only TAGS[1] then pops the style state,
		// after that element is written.
		if (tagname.equals(CrystalHtmlTextWriter.TAGS[0]) || tagname.equals(CrystalHtmlTextWriter.TAGS[1]))
			super.writeElement(HtmlElementType.HTML40_FOR_TAG_0);
		else if (tagname.equals(CrystalHtmlTextWriter.TAGS[2]))
			super.writeElement(HtmlElementType.HTML40_FOR_TAG_2);
		else
			super.writeTag(tagname);

		if (tagname.equals(CrystalHtmlTextWriter.TAGS[1]))
			super.popStyleState();
	}
}
