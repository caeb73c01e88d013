/*
 * An HtmlWriterBase whose hooks catch a few attribute, style and tag names taken from
 * CrystalHtmlTextWriter's name tables and send them to other attributes, styles or tags. Each hook
 * matches by string equality and hands any unmatched name, unchanged, to the base class.
 */
package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.Writer;

final class TagMappingWriter extends HtmlWriterBase
{

	TagMappingWriter(Writer writer)
	{
		super(writer);
	}

	@Override
	void setNamedAttribute(String attrName, String attrValue, boolean transform)
	{
		// The names are read from the shared tables on every call, so a change to ATTRS changes
		// which incoming names are remapped; a null attrName would throw on equals.
		final String alternateBodyBgColorName = CrystalHtmlTextWriter.ATTRS[18];
		final String alternateMarginWidthName = CrystalHtmlTextWriter.ATTRS[19];
		if (attrName.equals(alternateBodyBgColorName))
		{
			// Only the attribute key changes; the value and the transform flag pass through
			// unchanged to BORDER.
			super.addAttribute(HtmlAttribute.BORDER, attrValue, transform);
		}
		else if (attrName.equals(alternateMarginWidthName))
		{
			super.addAttribute(HtmlAttribute.WIDTH, attrValue, transform);
		}
		else
		{
			super.setNamedAttribute(attrName, attrValue, transform);
		}
	}

	@Override
	void applyNamedStyle(String styleName, String styleValue)
	{
		final String widthName2 = CrystalHtmlTextWriter.STYLES[20];
		final String heightName2 = CrystalHtmlTextWriter.STYLES[21];
		// Matching names become typed style properties: STYLES[20] maps to INSTANCE_19 and
		// STYLES[21] to INSTANCE_11, with the value passed as given.
		if (styleName.equals(widthName2))
		{
			super.addStyleAttribute(StyleProperty.INSTANCE_19, styleValue);
		}
		else if (styleName.equals(heightName2))
		{
			super.addStyleAttribute(StyleProperty.INSTANCE_11, styleValue);
		}
		else
		{
			super.applyNamedStyle(styleName, styleValue);
		}
	}

	@Override
	void writeTagElement(String tagName) throws ReportSDKExceptionBase
	{
		final String spanName2 = CrystalHtmlTextWriter.TAGS[0];
		final String tableName2 = CrystalHtmlTextWriter.TAGS[1];
		final String bodyName2 = CrystalHtmlTextWriter.TAGS[2];

		// TAGS[0] and TAGS[1] both open the same CONTAINER tag, so later output cannot tell which
		// name was requested.
		if (tagName.equals(spanName2) || tagName.equals(tableName2))
		{
			super.renderBeginTag(HtmlTag.CONTAINER);
		}
		else if (tagName.equals(bodyName2))
		{
			super.renderBeginTag(HtmlTag.BODY);
		}
		else
		{
			super.writeTagElement(tagName);
		}

		// the second mapped tag name also finishes the tag
		if (tagName.equals(tableName2))
		{
			// This runs after the begin tag above has been rendered, so the CONTAINER opened for
			// TAGS[1] is completed at once, while TAGS[0] leaves its CONTAINER open.
			super.finishTag();
		}
	}

}
