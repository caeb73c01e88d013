/*
 * Renders the text lines of a report Field as HTML. A field with more than one line becomes a
 * table with zero spacing and padding, sized to the field width, with one row and cell per line. A
 * single line is written directly. Registered detail listeners fire before and after the content.
 */
package com.torvevia.report.htmlrender;

import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Field;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

/**
 * Class that handles rendering of Field objects.
 */
class FieldRenderer extends FieldRenderer2
{

	@Override
	protected void writeObjectContent(ReportObject object,
			ReportContentRenderer renderer, CrystalHtmlTextWriter writer)
			throws IOException, ReportSDKExceptionBase
	{
		// Rejects any other object type before the cast below.
		if (!(object instanceof Field))
			throw new IllegalArgumentException(
					CrystalReportViewerResourceManager.getString(
							"Error_InvalidReportObject",
							renderer.getProductLocale()));
		Field efo = (Field) object;

		int lineCount = efo.getLinesOfText().size();
		
		// With zero lines the loop writes nothing, so this space is the only content emitted.
		if (lineCount == 0)//Add additional space when header is empty
		{
			writer.write(" ");	
		}

		boolean hasBorder = hasVisibleBorder(efo.getAdornment());
		boolean hasSS = isNonEmpty(efo.getStyleSheet());

		int fieldWidth = efo.getWidth();
		// A width of 1000 with a visible border becomes 925, and without a border it stays 1000.
		if (hasBorder) // exclude the border width
		{
			fieldWidth = fieldWidth - 75;
		}

		if(hasListener(beforeRenderDetailKey))
		{
			fireBeforeRenderDetailTag(new ContentWrapper(this, writer, true));
		}
		
		// The table wrapper is used only for two or more lines.
		if (lineCount > 1)
		{
			writer.writeSizeAttribute(519, fieldWidth);
			writer.addAttribute(HtmlAttributeNames.CELLSPACING, "0");
			writer.addAttribute(HtmlAttributeNames.CELLPADDING, "0");

			writer.writeStartTag(HtmlTagConstants.TABLE);
		}

		for (int i = 0; i < lineCount; i++)
		{

			if (lineCount > 1)
			{
				writer.writeStartTag(HtmlTagConstants.TR);
			}

			// Alignment is written before the cell's start tag, so in the multi-line case its
			// output comes before the td.
			this.writeHorizontalAlignment(efo, hasSS, writer);
			if (lineCount > 1)
			{
				writer.writeStartTag(HtmlTagConstants.TD);
			}
			writeFieldLine(efo, i, renderer, writer);

			if (lineCount > 1)
			{
				// Closes the td first, then the tr.
				writer.writeEndTag();
				writer.writeEndTag();
			}
		}

		if (lineCount > 1)
		{
			writer.writeEndTag();
		}
		
		if(hasListener(afterRenderDetailKey))
		{
			fireAfterRenderDetailTag(new ContentWrapper(this, writer, true));
		}
	}
}
