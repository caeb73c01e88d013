/*
 * Renders a report field's lines of text as HTML. writeObjectContent checks that the object is a
 * Field, then writes one relatively positioned DIV per text line and fills each one through
 * writeFieldLine. writeFieldLine nests up to three elements around the text: an optional link
 * anchor from writeFieldFontColor (a hyperlink, or else a drilldown link), a styled SPAN, and an
 * optional FONT element. It closes them in reverse order. Drilldown commands are built on the
 * renderer's command builder after a before-render-drilldown event lets listeners replace the
 * encoded arguments. writeField writes only the first line.
 */
package com.torvevia.report.htmlrender;

import com.torvevia.report.web.ICrystalCommandBuilder;
import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Field;
import com.dranetor.sdk.occa.report.formatteddefinition.model.FontColor;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

class FieldRenderer2 extends ReportObjectRenderer
{
    /**
     * Casts the entry at lineIndex in the field's text lines to String, so every entry must be a
     * String and the index must lie within the list.
     */
    String getLineText(Field field, int lineIndex)
    {
        return (String) (field.getLinesOfText().get(lineIndex));
    }

    @Override
    protected void writeObjectContent(ReportObject reportObject, ReportContentRenderer contentRenderer, CrystalHtmlTextWriter writer)
            throws IOException, ReportSDKExceptionBase
    {
        // Any other kind of report object is rejected with a message localized to the renderer's
        // product locale.
        if(!(reportObject instanceof Field))
            throw new IllegalArgumentException(CrystalReportViewerResourceManager.getString("Error_InvalidReportObject", contentRenderer.getProductLocale()));
        Field field = (Field)reportObject;
        int lineCount = field.getLinesOfText().size();
        // A field with no lines still writes a single space; the loop below then opens no DIVs.
        if(lineCount == 0)
            writer.write(" ");
        boolean hasBorder = hasVisibleBorder(field.getAdornment());
        boolean hasStyleSheet = isNonEmpty(field.getStyleSheet());
        int reportObjectWidth = field.getWidth();
        if(hasBorder)
            reportObjectWidth -= 75;
        // Before-detail listeners are notified before any line is written, with a wrapper holding
        // this renderer and the writer; the after-detail event mirrors this once all lines are
        // done.
        if(hasListener(beforeRenderDetailKey))
            fireBeforeRenderDetailTag(new ContentWrapper(this, writer, true));
        for(int counter = 0; counter < lineCount; counter++)
        {
            // Both style calls are repeated on every pass just before renderBeginTag, so each
            // line's DIV carries relative positioning and the field's styles.
            writer.addStyleAttribute(StyleProperty.POSITION, "relative");
            writeStyleAttributes(field, hasStyleSheet, writer);
            writer.renderBeginTag(HtmlTagConstants.DIV);
            writeFieldLine(field, counter, contentRenderer, writer);
            writer.renderEndTag();
        }

        if(hasListener(afterRenderDetailKey))
            fireAfterRenderDetailTag(new ContentWrapper(this, writer, true));
    }

    void writeFieldLine(Field field, int lineIndex, ReportContentRenderer contentRenderer, CrystalHtmlTextWriter writer)
            throws IOException, ReportSDKExceptionBase
    {
        // True means an anchor was opened around the line, so one more end tag must follow the
        // SPAN's.
        boolean hasColorWrapper = writeFieldFontColor(field, field.getFontColor(), contentRenderer, writer);
        writeFontColor(field.getFontColor(), field.getStyleSheet(), contentRenderer.getFontColorManager(), writer);
        writer.renderBeginTag(HtmlTagConstants.SPAN);
        boolean hasStyleSheet = isNonEmpty(field.getStyleSheet());
        boolean hasFontWrapper = writeFontOverrides(field.getFontColor(), hasStyleSheet, writer);
        if(hasFontWrapper)
            writer.renderBeginTag(HtmlTagConstants.FONT);
        String lineText = getLineText(field, lineIndex);
        // When the renderer disables field encoding, the line text is written as is; otherwise it
        // is escaped with the field's horizontal alignment.
        if(contentRenderer.getEncodeHTMLForFields())
            lineText = escapeHtml(lineText, field.getHorizontalAlignment());
        writer.write(lineText);
        // End tags run in reverse order of opening: FONT if it was opened, then SPAN, then the
        // anchor.
        if(hasFontWrapper)
            writer.renderEndTag();
        writer.renderEndTag();
        if(hasColorWrapper)
            writer.renderEndTag();
    }

    protected boolean writeFieldFontColor(Field field, FontColor fontColor, ReportContentRenderer contentRenderer, CrystalHtmlTextWriter writer)
            throws ReportSDKExceptionBase
    {
        // A hyperlink anchor takes priority, and the drilldown URL and target are only computed
        // when no hyperlink anchor was written.
        if(writeHyperlinkAnchor(field, fontColor, contentRenderer, writer))
            return true;
        String drillDownUrl = buildDrilldownUrl(field, contentRenderer);
        String drillDownTarget = getDrilldownTarget(field, contentRenderer);
        return writeAnchor(drillDownUrl, drillDownTarget, field, fontColor, contentRenderer, writer);
    }

    private String buildDrilldownUrl(Field field, ReportContentRenderer contentRenderer)
    {
        // No drilldown command is built when the renderer disables drilldown, the field cannot
        // drill down, it has no data context, or isSameDataContext holds.
        if(!contentRenderer.getEnableDrilldown() || !field.canDrilldown() || !isNonEmpty(field.getDataContext()) || isSameDataContext(field, contentRenderer))
            return null;
        ICrystalCommandBuilder commandBuilder = contentRenderer.getCommandBuilder();
        String encodedDrillArgs = buildEncodedCommandArgs(field, commandBuilder);
        // Listeners may replace the encoded arguments on the event; whatever value the event holds
        // after onBeforeRenderDrilldown is what goes into the drilldown command.
        BeforeRenderDrilldownEvent brdEvt = new BeforeRenderDrilldownEvent(this);
        brdEvt.setValue(encodedDrillArgs);
        contentRenderer.onBeforeRenderDrilldown(brdEvt);
        // The builder is fetched again after the event, so the command is built on whatever
        // builder the renderer returns at this point.
        commandBuilder = contentRenderer.getCommandBuilder();
        commandBuilder.setCommandName("drilldown");
        commandBuilder.addUnmatchedCommand(brdEvt.getValue());
        return commandBuilder.getCommandString();
    }

    private String getDrilldownTarget(Field field, ReportContentRenderer contentRenderer)
    {
        String drillDownTarget = contentRenderer.getDrilldownTarget();
        // A null or empty configured target falls back to "_self".
        if(drillDownTarget != null && drillDownTarget.length() > 0)
            return drillDownTarget;
        else
            return "_self";
    }

    void writeField(Field field, ReportContentRenderer contentRenderer, CrystalHtmlTextWriter writer)
            throws IOException, ReportSDKExceptionBase
    {
        boolean hasStyleSheet = isNonEmpty(field.getStyleSheet());
        // Without a style sheet the line gets an extra SPAN and a trailing "<br>"; with one, only
        // writeFieldLine's own markup is written.
        if(!hasStyleSheet)
            writer.renderBeginTag(HtmlTagConstants.SPAN);
        writeFieldLine(field, 0, contentRenderer, writer);
        if(!hasStyleSheet)
        {
            writer.renderEndTag();
            writer.write("<br>");
        }
    }
}
