/*
 * Renders a formatted text object's paragraphs as nested HTML DIVs and SPANs, and, for sortable
 * text, adds stacked up and down sort-arrow images linked to sort commands. writeObjectContent
 * walks the paragraphs while counting absolute line numbers from 1. It renders only lines between
 * the object's start and end line numbers, passing each to writeTabUnits when the line has tab
 * units and to writeParagraphElements otherwise. The lastFontColor field is shared by these
 * writers: element writers set it, blank lines reuse it to colour their placeholder, and
 * resetState clears it. Hyperlink anchors come from writeTextFontColor and close after the element
 * they wrap.
 */
package com.torvevia.report.htmlrender;

import com.torvevia.report.web.ICrystalCommandBuilder;
import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.dranetor.sdk.occa.report.definition.Alignment;
import com.dranetor.sdk.occa.report.definition.LineSpacingType;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.ParagraphElementKind;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.SortStatusType;
import com.dranetor.sdk.occa.report.formatteddefinition.model.FontColor;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Paragraph;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ParagraphElement;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ParagraphElements;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TabElement;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TabUnit;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TabUnits;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Text;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TextElement;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TextLine;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;
import java.text.MessageFormat;

class TextRenderer extends ReportObjectRenderer
{
    /**
     * Five non-breaking spaces stand in for one tab element; the writers below write the same
     * literal.
     */
    protected static final String TAB_INDENT = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
    /**
     * Width and height of each sort-arrow box; writeSortArrows uses the same literals for addSize,
     * sets left to -240, and moves down by 180 for the second arrow.
     */
    private static final int ARROW_WIDTH = 240;

    private static final int ARROW_HEIGHT = 180;

    private static final String GIF_EXTENSION = ".gif";

    /**
     * Base image names for the sort arrows; buildSortArrowImages appends a zoom step and ".gif" to
     * the same literal names.
     */
    private static final String UP_ARROW_ACTIVE = "UpArrowSortActive";
    private static final String UP_ARROW_INACTIVE = "UpArrowSortInactive";
    private static final String UP_ARROW_HOVER = "UpArrowSortHover";
    private static final String DOWN_ARROW_ACTIVE = "DownArrowSortActive";
    private static final String DOWN_ARROW_INACTIVE = "DownArrowSortInactive";
    private static final String DOWN_ARROW_HOVER = "DownArrowSortHover";

    /**
     * MessageFormat pattern that puts an image path in place of {0}, giving a script statement
     * that sets the image's src.
     */
    private static final String SRC_TEMPLATE = "this.src=\"{0}\"";
    /**
     * Font colour of the last element written, kept across lines and calls so that a blank line's
     * placeholder takes the preceding text's colour; null at construction and after resetState.
     */
    FontColor lastFontColor;

    TextRenderer()
    {
        lastFontColor = null;
    }

    @Override
    protected void writeTextAlignAttribute(Alignment alignment, CrystalHtmlTextWriter writer)
    {
        // Values 2, 3 and 4 map to center, right and justify; 1 and any other value, including 0,
        // fall through to left.
        switch(alignment.value())
        {
        case 3: // '\003'
            writer.addAttribute(HtmlAttribute.ALIGN, "right");
            break;

        case 2: // '\002'
            writer.addAttribute(HtmlAttribute.ALIGN, "center");
            break;

        case 4: // '\004'
            writer.addAttribute(HtmlAttribute.ALIGN, "justify");
            break;

        case 1: // '\001'
        default:
            writer.addAttribute(HtmlAttribute.ALIGN, "left");
            break;
        }
    }

    FontColor getLineFontColor(TextLine textLine, boolean isRightToLeft)
    {
        // Returns the first plain paragraph element's colour; if the line has none, it uses the
        // first tab unit and looks up the element shown first visually, after any leading tabs.
        if(textLine == null)
            return null;
        ParagraphElements paraElements = textLine.getParagraphElements();
        if(paraElements.size() > 0)
            return paraElements.getParagraphElement(0).getFontColor();
        TabUnits tabUnits = textLine.getTabUnits();
        if(tabUnits.size() == 0)
            return null;
        TabUnit tabUnit = tabUnits.getTabUnit(0);
        paraElements = tabUnit.getParagraphElements();
        int size = paraElements.size();
        if(size == 0)
            return null;
        int tabsBeforeText = 0;
        // Counts leading elements whose kind value is 2, the kind writeParagraphElements writes as
        // a tab indent, stopping at the first element of another kind.
        for(int i = 0; i < size && paraElements.getParagraphElement(i).getKind().value() == 2; i++)
            tabsBeforeText++;

        short visualToLogical[] = tabUnit.getVisualToLogical();
        // Example: elements [tab, tab, A, B] with visualToLogical {1, 0} and runCount 2:
        // left-to-right gives 1 + 2 = 3, which is B; right-to-left reads visualToLogical[1] = 0
        // and gives 2, which is A.
        int paraElementIndex = getVisualIndex(0, tabUnit.getRunCount(), visualToLogical, tabsBeforeText, isRightToLeft);
        return paraElements.getParagraphElement(paraElementIndex).getFontColor();
    }

    private double getLineSpacingMultiplier(Paragraph paragraph)
    {
        // The stored spacing is divided by 65536 (2^16), so 98304 gives 1.5; zero or negative
        // values give a multiplier of 1.0.
        double lineSpacing = paragraph.getLineSpacing() / 65536D;
        if(lineSpacing <= 0.0D)
            return 1.0D;
        return lineSpacing;
    }

    // Maps a visual run position to the logical element index, shifted past the leading tabs.
    int getVisualIndex(int counter, int runCount, short visualToLogical[], int additionalTabs, boolean isRightToLeft)
    {
        short actualIndex;
        // For right-to-left, counter counts from the far end, so with runCount 3 a counter of 0
        // reads visualToLogical[2].
        if(!isRightToLeft)
            actualIndex = visualToLogical[counter];
        else
            actualIndex = visualToLogical[runCount - counter - 1];
        return actualIndex + additionalTabs;
    }

    protected boolean isAlignmentDifferent(Paragraph paragraph, Text text)
    {
        // Equal values match, and the value pairs 0 and 1 are also treated as a match in either
        // direction, since writeTextAlignAttribute writes left for both; only other pairs count as
        // different.
        if(paragraph.getAlignment().value() == text.getHorizontalAlignment().value())
            return false;
        if(paragraph.getAlignment().value() == 1 && text.getHorizontalAlignment().value() == 0)
            return false;
        return paragraph.getAlignment().value() != 0 || text.getHorizontalAlignment().value() != 1;
    }

    @Override
    protected void writeObjectContent(ReportObject reportObject, ReportContentRenderer contentRenderer, CrystalHtmlTextWriter writer)
            throws IOException, ReportSDKExceptionBase
    {
        // Any other kind of report object is rejected with a message localized to the renderer's
        // product locale.
        if(!(reportObject instanceof Text))
            throw new IllegalArgumentException(CrystalReportViewerResourceManager.getString("Error_InvalidReportObject", contentRenderer.getProductLocale()));
        Text text = (Text)reportObject;
        boolean hasBorder = hasVisibleBorder(text.getAdornment());
        int reportObjectWidth = text.getWidth();
        if(hasBorder)
            reportObjectWidth -= 75;
        // Listeners get a wrapper flagged as single-paragraph when the text has at most one
        // paragraph; the after-detail event below builds the same kind of wrapper.
        if(hasListener(beforeRenderDetailKey))
        {
            ContentWrapper contentWrapper = new ContentWrapper(reportObject, writer);
            contentWrapper.setSingleParagraph(text.getParagraphs().getCount() <= 1);
            fireBeforeRenderDetailTag(contentWrapper);
        }
        // 1-based number of the current paragraph's first line within the whole text, compared
        // against the object's start and end line numbers.
        int currentLine = 1;
        int paragraphCount = text.getParagraphs().getCount();
        for(int p = 0; p < paragraphCount; p++)
        {
            Paragraph paragraph = text.getParagraphs().getParagraph(p);
            int lineCount = paragraph.getTextLines().getCount();
            int textEndLineNumber = text.getEndLineNumber();
            // Skips paragraphs lying wholly before the start line or after the end line. Example:
            // start 5, first paragraph of 3 lines: 1 + 3 = 4 < 5, so it is skipped and currentLine
            // becomes 4.
            if(currentLine + lineCount < text.getStartLineNumber() || currentLine > textEndLineNumber)
            {
                currentLine += lineCount;
                continue;
            }
            // Multiple spacing writes the multiplier as a unitless line-height, and exact spacing
            // writes the raw spacing as a length; for any other type the value stays 0.0 and "0.0"
            // is written.
            double multipleSpacingMultiplier = 0.0D;
            if(paragraph.getLineSpacingType() == LineSpacingType.multipleSpacing)
                multipleSpacingMultiplier = getLineSpacingMultiplier(paragraph);
            if(paragraph.getLineSpacingType() == LineSpacingType.exactSpacing)
                multipleSpacingMultiplier = paragraph.getLineSpacing();
            writer.addStyleAttribute(StyleProperty.POSITION, "relative");
            writer.addStyleAttribute(StyleProperty.TOP, "1px");
            writer.addStyleAttribute(StyleProperty.LEFT, "1px");
            Alignment textAlignment = paragraph.getAlignment();
            // The paragraph gets an align attribute only when its alignment differs from the text
            // object's own.
            if(isAlignmentDifferent(paragraph, text))
                writeTextAlignAttribute(textAlignment, writer);
            if(paragraph.getLineSpacingType() == LineSpacingType.exactSpacing)
                writer.addStyleLength(StyleProperty.LINE_HEIGHT, (int)multipleSpacingMultiplier);
            else
                writer.addStyleAttribute(StyleProperty.LINE_HEIGHT, Double.toString(multipleSpacingMultiplier));
            // The nowrap style is added only when shouldNoWrap holds and the alignment is set and
            // is not justified.
            if(shouldNoWrap(contentRenderer, text) && textAlignment != null && !textAlignment.equals(Alignment.justified))
                writer.addStyleAttributeByCode(526, "nowrap");
            if(paragraph.isRightToLeft())
                writer.addAttribute(HtmlAttribute.DIR, "RTL");
            writer.renderBeginTag(HtmlTagConstants.DIV);
            // Index of the first line to render within this paragraph. Continuing the example
            // above, start 5 and currentLine 4 give 1, so the paragraph's second line is rendered
            // first.
            int startLine = 0;
            int startLineNumber = text.getStartLineNumber();
            if(startLineNumber > currentLine)
                startLine = startLineNumber - currentLine;
            int l = startLine;
            // Stops at the paragraph's last line, or once the absolute line number currentLine + l
            // passes the object's end line.
            while(l < lineCount && l + currentLine <= textEndLineNumber) 
            {
                TextLine textLine = paragraph.getTextLines().getTextLine(l);
                FontColor lineFontColor = getLineFontColor(textLine, paragraph.isRightToLeft());
                int leftIndent = paragraph.getLeftIndent();
                // Only the paragraph's first line adds the first-line indent, so a paragraph
                // entered partway through never applies it.
                if(l == 0)
                    leftIndent += paragraph.getFirstLineIndent();
                writer.addStyleAttribute(StyleProperty.POSITION, "relative");
                boolean unwrap = false;
                // A positive indent is applied as a left offset on an inner DIV; without one, the
                // inner DIV is still opened whenever the alignment is set and is not justified.
                if(leftIndent > 0)
                {
                    writer.addStyleLength(StyleProperty.LEFT, leftIndent);
                    unwrap = true;
                } else
                if(textAlignment != null && !textAlignment.equals(Alignment.justified))
                    unwrap = true;
                if(unwrap)
                    writer.renderBeginTag(HtmlTagConstants.DIV);
                if(textLine.getTabUnits().getCount() != 0)
                    writeTabUnits(text, lineFontColor, textLine.getTabUnits(), contentRenderer, writer, paragraph);
                else
                    writeParagraphElements(text, leftIndent, lineFontColor, textLine.getParagraphElements(), contentRenderer, writer, paragraph);
                if(unwrap)
                    writer.renderEndTag();
                l++;
            }
            writer.renderEndTag();
            // Advances by the paragraph's full line count, however many of its lines were
            // rendered.
            currentLine += paragraph.getTextLines().getCount();
        }

        if(hasListener(afterRenderDetailKey))
        {
            ContentWrapper contentWrapper = new ContentWrapper(reportObject, writer);
            contentWrapper.setSingleParagraph(text.getParagraphs().getCount() <= 1);
            fireAfterRenderDetailTag(contentWrapper);
        }
        // Sort arrows are written after the after-detail event, outside the paragraph DIVs.
        if(text.getSortable())
            writeSortArrows(text, contentRenderer, writer);
    }

    private String[] buildSortArrowImages(Text text, ReportContentRenderer contentRenderer)
    {
        // Returns four paths: normal up and down images at indexes 0 and 1, and up and down hover
        // images at 2 and 3. The active arrow keeps its active image as its hover image.
        int sortImageResolution = 50;
        String resourcePrefix = (new StringBuilder()).append(contentRenderer.getResourcePrefix()).append("images/isort/").toString();
        // Zoom factor times 100 is rounded up to a multiple of 50; for example, 120 gives
        // ceil(2.4) * 50 = 150, so a path ends in, e.g., "UpArrowSortActive150.gif".
        int effectiveResource = (int)(Math.ceil((contentRenderer.getZoomFactor() * 100) / 50D) * 50D);
        StringBuffer imageSrcs[] = {
            new StringBuffer(resourcePrefix), new StringBuffer(resourcePrefix), new StringBuffer(resourcePrefix), new StringBuffer(resourcePrefix)
        };
        SortStatusType sortStatus = text.getSortStatus();
        if(SortStatusType.ascendingSort.equals(sortStatus))
        {
            imageSrcs[0].append("UpArrowSortActive");
            imageSrcs[1].append("DownArrowSortInactive");
            imageSrcs[2].append("UpArrowSortActive");
            imageSrcs[3].append("DownArrowSortHover");
        } else
        if(SortStatusType.descendingSort.equals(sortStatus))
        {
            imageSrcs[0].append("UpArrowSortInactive");
            imageSrcs[1].append("DownArrowSortActive");
            imageSrcs[2].append("UpArrowSortHover");
            imageSrcs[3].append("DownArrowSortActive");
        } else
        {
            imageSrcs[0].append("UpArrowSortInactive");
            imageSrcs[1].append("DownArrowSortInactive");
            imageSrcs[2].append("UpArrowSortHover");
            imageSrcs[3].append("DownArrowSortHover");
        }
        for(int i = 0; i < imageSrcs.length; i++)
        {
            imageSrcs[i].append(effectiveResource);
            imageSrcs[i].append(".gif");
        }

        return (new String[] {
            imageSrcs[0].toString(), imageSrcs[1].toString(), imageSrcs[2].toString(), imageSrcs[3].toString()
        });
    }

    private String[] buildSortCommands(Text text, ReportContentRenderer contentRenderer)
    {
        // Index 0 is the up arrow with sortdir 0, and index 1 is the down arrow with sortdir 1.
        // Ascending text links only the down arrow, descending text links only the up arrow, and
        // unsorted text links both; a null entry means that arrow gets no link.
        int sortOrders[] = {
            0, 1
        };
        String sortUrls[] = new String[sortOrders.length];
        int typeCount = sortOrders.length;
        boolean shouldAdd[] = new boolean[typeCount];
        SortStatusType sortStatus = text.getSortStatus();
        if(SortStatusType.ascendingSort.equals(sortStatus))
            shouldAdd[1] = true;
        else
        if(SortStatusType.descendingSort.equals(sortStatus))
            shouldAdd[0] = true;
        else
        {
            shouldAdd[0] = true;
            shouldAdd[1] = true;
        }
        for(int i = 0; i < typeCount; i++)
            if(shouldAdd[i])
            {
                // Each command is built on the builder the renderer returns at this point and
                // carries the direction, the sort field's formula name and the sort group number.
                ICrystalCommandBuilder commandBuilder = contentRenderer.getCommandBuilder();
                commandBuilder.setCommandName("sort");
                commandBuilder.addNameValuePair("sortdir", String.valueOf(sortOrders[i]), true);
                commandBuilder.addNameValuePair("sortfld", text.getSortFieldFormulaName(), true);
                commandBuilder.addNameValuePair("sortgrp", String.valueOf(text.getSortGroupNumber()), true);
                sortUrls[i] = commandBuilder.getCommandString(true);
            }
            else
            {
                sortUrls[i] = null;
            }

        return sortUrls;
    }

    private void writeSortArrows(Text text, ReportContentRenderer contentRenderer, CrystalHtmlTextWriter writer)
            throws IOException, ReportSDKExceptionBase
    {
        String sortArrowSrcs[] = buildSortArrowImages(text, contentRenderer);
        String sortArrowUrls[] = buildSortCommands(text, contentRenderer);
        int TOP = 0;
        final int LEFT = -240;
        // Two arrows stacked in absolutely positioned 240 by 180 boxes at left -240, the up arrow
        // at top 0 and the down arrow at top 180; only an arrow with a sort URL is wrapped in an
        // anchor.
        for(int i = 0; i < 2; i++)
        {
            if(sortArrowSrcs[i] == null)
                continue;
            writer.addStyleAttribute(StyleProperty.POSITION, "absolute");
            writer.addSize(240, 180);
            writer.addPosition(TOP, LEFT);
            writer.renderBeginTag(HtmlTagConstants.DIV);
            if(sortArrowUrls[i] != null)
            {
                writer.addAttribute(HtmlAttribute.HREF, sortArrowUrls[i]);
                writer.renderBeginTag(HtmlTagConstants.ANCHOR);
            }
            // Attribute codes 506 and 507 get script that sets this.src to the arrow's normal
            // image [i] and its hover image [i + 2].
            writer.addAttributeByCode(506, MessageFormat.format("this.src=\"{0}\"", new Object[] {
                sortArrowSrcs[i]
            }));
            writer.addAttributeByCode(507, MessageFormat.format("this.src=\"{0}\"", new Object[] {
                sortArrowSrcs[i + 2]
            }));
            writer.addAttribute(HtmlAttribute.SRC, sortArrowSrcs[i]);
            writer.renderBeginTag(HtmlTagConstants.IMG);
            writer.renderEndTag();
            if(sortArrowUrls[i] != null)
                writer.renderEndTag();
            writer.renderEndTag();
            TOP += 180;
        }

    }

    void writeSingleParagraph(Text text, ReportContentRenderer contentRenderer, CrystalHtmlTextWriter writer)
            throws IOException, ReportSDKExceptionBase
    {
        // Renders only the first line of the first paragraph, so the text must have at least one
        // paragraph with one line. The colour comes from the first element, if any, and the anchor
        // wraps both the SPAN and the "<br>".
        Paragraph paragraph = text.getParagraphs().getParagraph(0);
        TextLine textLine = paragraph.getTextLines().getTextLine(0);
        FontColor fontColor = null;
        if(textLine.getParagraphElements().getCount() > 0 && textLine.getParagraphElements().getParagraphElement(0) != null)
            fontColor = textLine.getParagraphElements().getParagraphElement(0).getFontColor();
        boolean hasColorWrapper = writeTextFontColor(text, fontColor, contentRenderer, writer);
        writeTextAlignAttribute(paragraph.getAlignment(), writer);
        writer.renderBeginTag(HtmlTagConstants.SPAN);
        writeParagraphElements(text, 0, fontColor, textLine.getParagraphElements(), contentRenderer, writer, paragraph);
        writer.renderEndTag();
        writer.write("<br>");
        if(hasColorWrapper)
            writer.renderEndTag();
    }

    void writeParagraphElements(Text text, int leftIndent, FontColor fontColor, ParagraphElements paraElements, ReportContentRenderer contentRenderer, CrystalHtmlTextWriter writer, Paragraph paragraph)
            throws IOException, ReportSDKExceptionBase
    {
        // With no writer or renderer, nothing is written.
        if(writer == null || contentRenderer == null)
            return;
        ParagraphElement paraElement = null;
        // Both counters stay at -1 unless they are set below; elementCharacters is set only for
        // exactly one text element and counts its characters after trimming.
        int elementCount = -1;
        int elementCharacters = -1;
        if(paraElements != null)
            elementCount = paraElements.getCount();
        if(elementCount == 1)
        {
            paraElement = paraElements.getParagraphElement(0);
            if(paraElement != null && paraElement.getKind() == ParagraphElementKind.text)
            {
                String elementText = ((TextElement)paraElement).getText();
                if(elementText != null)
                    elementCharacters = elementText.trim().length();
            }
        }
        // A line with no elements, or with one blank text element, becomes a single-space SPAN
        // coloured with lastFontColor, or else with the line's colour.
        if(elementCount == 0 || elementCharacters == 0)
        {
            if(lastFontColor != null)
                writeFontColor(lastFontColor, text.getStyleSheet(), contentRenderer.getFontColorManager(), writer);
            else
            if(fontColor != null)
                writeFontColor(fontColor, text.getStyleSheet(), contentRenderer.getFontColorManager(), writer);
            writer.renderBeginTag(HtmlTagConstants.SPAN);
            writer.write("&nbsp;");
            writer.renderEndTag();
            return;
        }
        for(int counter = 0; counter < paraElements.getCount(); counter++)
        {
            paraElement = paraElements.getParagraphElement(counter);
            boolean hasColorWrapper = writeTextFontColor(text, paraElement.getFontColor(), contentRenderer, writer);
            // Recorded before the element is written, so a following blank line reuses this
            // colour.
            lastFontColor = paraElement.getFontColor();
            writeFontColor(paraElement.getFontColor(), text.getStyleSheet(), contentRenderer.getFontColorManager(), writer);
            // Only the first element carries a positive indent, written as a length attribute
            // (code 522) on an INDENT_SPAN.
            if(counter == 0 && leftIndent > 0)
            {
                writer.addLengthAttributeByCode(522, leftIndent);
                writer.renderBeginTag(HtmlTagConstants.INDENT_SPAN);
            } else
            {
                writer.renderBeginTag(HtmlTagConstants.SPAN);
            }
            // Kind value 2 writes a tab indent and 1 writes escaped text; any other kind leaves
            // its SPAN empty.
            switch(paraElement.getKind().value())
            {
            case 2: // '\002'
                writer.write("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
                break;

            case 1: // '\001'
                String escapedText = escapeHtml(((TextElement)paraElement).getText(), paragraph.getAlignment());
                writer.write(escapedText);
                break;
            }
            writer.renderEndTag();
            if(hasColorWrapper)
                writer.renderEndTag();
        }

    }

    void writeTabUnits(Text text, FontColor fontColor, TabUnits tabUnits, ReportContentRenderer contentRenderer, CrystalHtmlTextWriter writer, Paragraph paragraph)
            throws IOException, ReportSDKExceptionBase
    {
        int tabUnitsCount = tabUnits.getCount();
        for(int tabUnitToggle = 0; tabUnitToggle < tabUnitsCount; tabUnitToggle++)
        {
            TabUnit tabUnit = tabUnits.getTabUnit(tabUnitToggle);
            ParagraphElements paraElements = tabUnit.getParagraphElements();
            // An empty tab unit, or one whose single element has only whitespace, becomes a
            // coloured single-space placeholder like a blank line. That single element is cast to
            // TextElement.
            if(paraElements.getCount() == 0 || paraElements.getCount() == 1 && (((TextElement)paraElements.getParagraphElement(0)).getText() != null && ((TextElement)paraElements.getParagraphElement(0)).getText().trim().length() == 0))
            {
                if(lastFontColor != null)
                    writeFontColor(lastFontColor, text.getStyleSheet(), contentRenderer.getFontColorManager(), writer);
                else
                if(fontColor != null)
                    writeFontColor(fontColor, text.getStyleSheet(), contentRenderer.getFontColorManager(), writer);
                writer.renderBeginTag(HtmlTagConstants.SPAN);
                writer.write("&nbsp;");
                writer.renderEndTag();
                continue;
            }
            int tabCount;
            // Leading tab elements are each written as a tab-indent SPAN; tabCount ends as the
            // number of leading tabs and offsets the visual-to-logical lookups below.
            for(tabCount = 0; ((ParagraphElement)paraElements.getParagraphElement(tabCount)) instanceof TabElement;)
            {
                lastFontColor = paraElements.getParagraphElement(tabCount).getFontColor();
                writeFontColor(paraElements.getParagraphElement(tabCount).getFontColor(), text.getStyleSheet(), contentRenderer.getFontColorManager(), writer);
                writer.renderBeginTag(HtmlTagConstants.SPAN);
                writer.write("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
                writer.renderEndTag();
                tabCount++;
            }

            // Cleared so the first coloured run below always opens a font SPAN.
            lastFontColor = null;
            short runCount = tabUnit.getRunCount();
            // Runs are written in visual order. A font SPAN opens when a run's colour differs from
            // the previous one (isSameFont) and closes when the next run has no colour or a
            // different font, so neighbouring runs with the same font share one SPAN.
            for(int runCounter = 0; runCounter < runCount; runCounter++)
            {
                TextElement paraElement = (TextElement)paraElements.getParagraphElement(getVisualIndex(runCounter, runCount, tabUnit.getVisualToLogical(), tabCount, paragraph.isRightToLeft()));
                TextElement nextParaElement = null;
                if(runCounter + 1 < runCount)
                    nextParaElement = (TextElement)paraElements.getParagraphElement(getVisualIndex(runCounter + 1, runCount, tabUnit.getVisualToLogical(), tabCount, paragraph.isRightToLeft()));
                // The anchor check uses the run's own colour, falling back to the line's colour
                // when the run has none.
                boolean hasColorWrapper = writeTextFontColor(text, paraElement.getFontColor() != null ? paraElement.getFontColor() : fontColor, contentRenderer, writer);
                if(paraElement.getFontColor() != null && (lastFontColor == null || !isSameFont(paraElement.getFontColor(), lastFontColor)))
                {
                    lastFontColor = paraElement.getFontColor();
                    writeFontColor(lastFontColor, text.getStyleSheet(), contentRenderer.getFontColorManager(), writer);
                    writer.renderBeginTag(HtmlTagConstants.SPAN);
                }
                if(paraElement.getText() != null)
                {
                    String escapedText = escapeHtml(paraElement.getText(), paragraph.getAlignment());
                    writer.write(escapedText);
                }
                if(paraElement.getFontColor() != null && (nextParaElement == null || nextParaElement.getFontColor() == null || !isSameFont(nextParaElement.getFontColor(), paraElement.getFontColor())))
                    writer.renderEndTag();
                if(hasColorWrapper)
                    writer.renderEndTag();
            }

        }

    }

    @Override
    protected void resetState()
    {
        super.resetState();
        // Besides the base state, clears the carried colour so that no placeholder colour outlasts
        // the reset.
        lastFontColor = null;
    }

    /**
     * Text objects add no content after their body.
     */
    @Override
    protected void writeAdditionalContent(ReportContentRenderer contentRenderer, ReportObject reportObject, CrystalHtmlTextWriter writer)
    {
    }

    protected boolean writeTextFontColor(Text text, FontColor fontColor, ReportContentRenderer contentRenderer, CrystalHtmlTextWriter writer)
            throws ReportSDKExceptionBase
    {
        // Returns whether a hyperlink anchor was opened; unlike the field renderer, text never
        // falls back to a drilldown link.
        if(writeHyperlinkAnchor(text, fontColor, contentRenderer, writer))
            return true;
        else
            return false;
    }
}
