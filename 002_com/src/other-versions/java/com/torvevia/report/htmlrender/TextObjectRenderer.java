/*
 * Writes a text object as HTML, one block per rendered text line, with font and color markup
 * before each run of text. writeObjectContent walks the paragraphs, counting lines from 1 across
 * all of them, and renders only lines between the object's start and end line numbers. A line with
 * tab units goes through writeTabUnits, which orders runs by the visual-to-logical table and the
 * paragraph's direction; any other line goes through writeParagraphElements. A hyperlink is
 * written either as an inline-styled span or through writeStyleLinkedText, depending on whether
 * the renderer can render style links.
 */
package com.torvevia.report.htmlrender;

import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.torvevia.report.web.shared.StaticStrings;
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

class TextObjectRenderer extends ReportObjectRenderer
{
    // Contains the tab indentation html code
    private String tabIndent = "&nbsp;&nbsp;&nbsp;&nbsp;";
    
    /**
     * Maps a visual run position to an element index: the visual-to-logical table is read forward,
     * or from the end when bInverseTransform is set, and the offset is added; e.g. 3 runs, run 0,
     * inverse, offset 1 gives aVisualToLogical[2] + 1.
     */
    int getLogicalRunIndex(int runIndex, int nRunCount, short[] aVisualToLogical, int nLevelIndexOffset, boolean bInverseTransform)
    {
        int nIndex = 0;
        if(!bInverseTransform)
        {
            nIndex = aVisualToLogical[runIndex];
        }
        else
        {
            nIndex = aVisualToLogical[nRunCount - runIndex - 1];
        }
        return (nIndex + nLevelIndexOffset);
    }

    @Override
    protected void writeObjectContent(ReportObject reportObject, ReportContentRenderer renderer, CrystalHtmlTextWriter writer)
        throws IOException, ReportSDKExceptionBase
    {   
        if(!(reportObject instanceof Text))
        {
            throw new IllegalArgumentException(CrystalReportViewerResourceManager.getString("Error_InvalidReportObject", renderer.getProductLocale()));
        }
        
        Text textObject = (Text)reportObject;
        // Only computed when a before or after listener is registered.
        boolean isSingleParagraph = false;
        
        if(hasListener(beforeRenderDetailKey))
        {
            ContentWrapper contentWrapper = new ContentWrapper(reportObject, writer);
            isSingleParagraph = textObject.getParagraphs().getCount() <= 1;
            contentWrapper.setSingleParagraph(isSingleParagraph);
            this.fireBeforeRenderDetailTag(contentWrapper);
        }
        
        Paragraph paragraph = null;
        TextLine textLine = null;
        int nParagraphsCount = textObject.getParagraphs().getCount();
        int nLinesCount = 0;
        // Start and end line numbers are inclusive and count from 1 across all paragraphs of the
        // object.
        int nTextLine = textObject.getStartLineNumber();
        int nTextLinesToEnd = textObject.getEndLineNumber();
        int nCurrentLineNumber = 1;
        int nIndent = 0;
        
        boolean useStyleLink = true;
        if (renderer instanceof ReportMobileRenderer)
        {
            ReportMobileRenderer rptMobileRenderer = (ReportMobileRenderer)renderer;
            useStyleLink = rptMobileRenderer.canRenderStyleLink();
        }
        
        String hyperlink;
        
        for(int nCurrentParagraph = 0; nCurrentParagraph < nParagraphsCount; ++nCurrentParagraph)
        {
            paragraph = textObject.getParagraphs().getParagraph(nCurrentParagraph);
            nLinesCount = paragraph.getTextLines().getCount();
            int nParagraphEndLineNumber = nCurrentLineNumber + nLinesCount - 1;
            // Paragraphs that end before the start line, or begin after the end line, are skipped,
            // but their lines still count toward nCurrentLineNumber.
            if(nParagraphEndLineNumber < nTextLine || nCurrentLineNumber > nTextLinesToEnd)
            {
                nCurrentLineNumber += nLinesCount;
                continue;
            }
            int startLineIndex = 0;
            if(nTextLine > nCurrentLineNumber)
            {
                startLineIndex = nTextLine - nCurrentLineNumber;
            }
            
            for(int nTextLineIndex = startLineIndex; ((nTextLineIndex < nLinesCount) && ((nTextLineIndex + nCurrentLineNumber) <= nTextLinesToEnd)); ++nTextLineIndex)
            {
                textLine = paragraph.getTextLines().getTextLine(nTextLineIndex);
                nIndent = paragraph.getLeftIndent();
                // The first-line indent is added only for index 0, the paragraph's own first line.
                if(nTextLineIndex == 0)
                {
                    nIndent += paragraph.getFirstLineIndent();
                }
                writeTextAlignAttribute(paragraph.getAlignment(), writer);
                writer.renderBeginTagById(502);
                
                // Fetched for each line and passed down; null means the text is written without a
                // link.
                hyperlink = getHyperlinkUrl(renderer, reportObject);
                
                if (textLine.getTabUnits().getCount() != 0)
                {
                    writeTabUnits(textObject, 
                        textLine.getTabUnits(), 
                        renderer, writer, paragraph.isRightToLeft(), hyperlink, useStyleLink);
                }
                else 
                {
                    writeParagraphElements(textObject, nIndent, 
                        textLine.getParagraphElements(), renderer, writer, hyperlink, useStyleLink);
                }
                
                writer.renderEndTag();
            }
            // Moves the counter past the whole paragraph, even when the end line cut the loop
            // short.
            nCurrentLineNumber += paragraph.getTextLines().getCount();
        }
        
        if(hasListener(afterRenderDetailKey))
        {
            ContentWrapper contentWrapper = new ContentWrapper(reportObject, writer);
            isSingleParagraph = textObject.getParagraphs().getCount() <= 1;
            contentWrapper.setSingleParagraph(isSingleParagraph);
            this.fireAfterRenderDetailTag(contentWrapper);
        }
    }
    
    /**
     * Writes elements in stored order: kind 1 elements are handled as TextElement and written with
     * their font color markup, kind 2 writes tabIndent, and any other kind writes nothing.
     */
    void writeParagraphElements(Text textObject, int nIndent, ParagraphElements paragraphElements, 
            ReportContentRenderer renderer, CrystalHtmlTextWriter writer, String hyperlink, boolean useStyleLink)
        throws IOException, ReportSDKExceptionBase
    {
        String text = null;
        ParagraphElement textElement = null;
        int nCount = paragraphElements.getCount();

        for(int nTextElementIndex = 0; nTextElementIndex < nCount; ++nTextElementIndex)
        {
            textElement = paragraphElements.getParagraphElement(nTextElementIndex);
            switch(textElement.getKind().value())
            {
                case 1:
                   
                    text = ((TextElement)textElement).getText();
                    // Encoding comes before the space replacement so the "&" of each inserted
                    // "&nbsp;" is not encoded again, and runs of spaces keep their width in the
                    // browser.
                    text = HttpUtility.htmlEncode(text);
                    text = StaticStrings.replaceString(text, " ", "&nbsp;");
                    writeFontColor(textElement.getFontColor(), textObject.getStyleSheet(),
                            renderer.getFontColorManager(), writer);
                    if (hyperlink != null)
                    {
                        // Without style-link support, the hyperlink string becomes the style
                        // attribute of a span around the text.
                        if (!useStyleLink)
                        {
                            writer.addAttribute(HtmlAttribute.style, hyperlink);
                            writer.renderBeginTag(HtmlElement.span);
                            writer.write(text);
                            writer.renderEndTag();
                        }
                        else
                        {
                            writer.writeStyleLinkedText(text, hyperlink);
                        }
                    }
                    else
                    {
                        writer.writeText(text);
                    }
                break;
                case 2:
                    writer.write(this.tabIndent);
                break;
                default:
                break;
            }
        }
    }

    /**
     * For each tab unit, leading TabElement entries are written as tabIndent and counted. The
     * remaining elements are read as TextElement runs in the order getLogicalRunIndex gives,
     * offset by that count. The paragraph's right-to-left flag selects the reversed order.
     */
    void writeTabUnits(Text textObject, TabUnits aTabUnits, 
            ReportContentRenderer renderer, CrystalHtmlTextWriter writer, 
            boolean bRTL, String hyperlink, boolean useStyleLink)
        throws IOException, ReportSDKExceptionBase
    {
        int nTabCount = 0;
        String text = null;
        TextElement textElement = null;
        
        int nTabUnitCount = aTabUnits.getCount();
        
        for (int i = 0; i < nTabUnitCount; i++)
        {
            TabUnit aTabUnit = aTabUnits.getTabUnit(i);
            ParagraphElements paraElements = aTabUnit.getParagraphElements();
            
            nTabCount = 0;
            ParagraphElement pe = paraElements.getParagraphElement(nTabCount);
            while(pe instanceof TabElement)
            {
                writer.write(this.tabIndent);
                nTabCount++;
                pe = paraElements.getParagraphElement(nTabCount);
            }
            
            int nRunCount = aTabUnit.getRunCount();
            
            for(int nLogicalRunIndex =0; nLogicalRunIndex < nRunCount; ++nLogicalRunIndex)
            {
                int nIndex = this.getLogicalRunIndex(nLogicalRunIndex, nRunCount, aTabUnit.getVisualToLogical(), 
                             nTabCount, bRTL);
                // The cast requires every element after the leading tabs to be a TextElement.
                textElement = (TextElement)paraElements.getParagraphElement(nIndex);
                
                writeFontColor(textElement.getFontColor(), textObject.getStyleSheet(), renderer
                        .getFontColorManager(), writer);

                text = textElement.getText();

                text = HttpUtility.htmlEncode(text);
                text = StaticStrings.replaceString(text, " ", "&nbsp;");
                
                // Outside the mobile renderer each run is wrapped in a nobr element, which keeps
                // the browser from breaking the line inside the run; mobile output gets the run
                // without it.
                if(!(renderer instanceof ReportMobileRenderer))
                {
                    writer.renderBeginTag(HtmlElement.nobr);
                }
                if (hyperlink != null)
                {
                    if (!useStyleLink)
                    {
                        writer.addAttribute(HtmlAttribute.style, hyperlink);
                        writer.renderBeginTag(HtmlElement.span);
                        writer.write(text);
                        writer.renderEndTag();
                    }
                    else
                    {
                        writer.writeStyleLinkedText(text, hyperlink);
                    }
                }
                else
                {
                    writer.writeText(text);
                }
                if(!(renderer instanceof ReportMobileRenderer))
                {
                    writer.renderEndTag();
                }
            }
        }
    }
}
