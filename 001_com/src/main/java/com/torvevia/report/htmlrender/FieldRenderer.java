/*
 * Writes the body of a field report object from its text lines. A field with no lines gets a
 * single space. A field with one line gets that line written directly. A field with several lines
 * gets a table with zero padding and spacing, holding one row and one cell per line. Before-detail
 * and after-detail tag events fire around this output, but only when listeners are registered for
 * those keys.
 */
package com.torvevia.report.htmlrender;

import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Field;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

class FieldRenderer extends TextRenderer
{
    protected void writeExtras(ReportObject obj, ReportContentRenderer renderer, CrystalHtmlTextWriter writer) throws IOException,
            ReportSDKExceptionBase
    {
        if (!(obj instanceof Field))
            throw new IllegalArgumentException(CrystalReportViewerResourceManager.getString("Error_InvalidReportObject", renderer.getProductLocale()));

        Field fld = (Field) obj;
        int numLines = fld.getLinesOfText().size();

        if (numLines == 0)
        {
            // With zero lines the loop below does nothing, so this space is the field's whole
            // output.
            writer.write(" ");
        }
        boolean hasAdornment = hasVisibleEdge(fld.getAdornment());
        boolean synchStyles = hasText(fld.getStyleSheet());
        int setWidth = fld.getWidth();

        if (hasAdornment)
        {
            // A visible adornment edge takes 75 off the width, so a width of 1000 becomes 925;
            // this value is used only as the table's pixel style in the multi-line case.
            setWidth -= 75;
        }

        if (hasListenerKey(beforeDetailTagKey))
        {
            fireBeforeRenderDetailTag(new RenderEventWithFlag(this, writer, true));
        }

        if (numLines > 1)
        {
            writer.setPixelStyle(519, setWidth);
            writer.setAttributeKey(HtmlAttribute.CELLPADDING, "0");
            writer.setAttributeKey(HtmlAttribute.CELLSPACING, "0");
            writer.writeObject(HtmlElementType.TABLE);
        }

        for (int i = 0; i < numLines; i++)
        {
            if (numLines > 1)
            {
                writer.writeObject(HtmlElementType.ROW);
            }
            // Alignment is written for every line; with several lines it comes between opening the
            // row and opening the cell.
            writeHorizontalAlignment(fld, synchStyles, writer);
            if (numLines > 1)
            {
                writer.writeObject(HtmlElementType.CELL);
            }
            writeLine(fld, i, renderer, writer);
            if (numLines > 1)
            {
                // Closes the cell, then the row, so the table is closed after the last line.
                writer.endElement();
                writer.endElement();
            }
        }

        if (numLines > 1)
        {
            writer.endElement();
        }

        if (hasListenerKey(afterDetailTagKey))
        {
            fireAfterRenderDetailTag(new RenderEventWithFlag(this, writer, true));
        }
    }
}
