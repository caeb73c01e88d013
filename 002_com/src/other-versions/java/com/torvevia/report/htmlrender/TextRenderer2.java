/*
 * Writes the visible lines of a Text object as HTML. Each paragraph that overlaps the object's
 * start-to-end line range becomes one borderless table, with one cell for each visible line. When
 * listeners are registered, before-detail and after-detail events are fired around the content,
 * and each event is told whether the text has at most one paragraph. Line numbers are counted from
 * 1 across all paragraphs.
 */
package com.torvevia.report.htmlrender;

import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.dranetor.sdk.occa.report.definition.Alignment;
import com.dranetor.sdk.occa.report.formatteddefinition.model.FontColor;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Paragraph;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Text;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TextLine;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

class TextRenderer2 extends TextRenderer
{
    
    @Override
    protected void writeObjectContent(ReportObject reportObject, ReportContentRenderer reportContentRenderer, CrystalHtmlTextWriter htmlWriter)
    throws ReportSDKExceptionBase, IOException
    {
        if(!(reportObject instanceof Text))
        {
            // A non-Text object throws with a message localized to the product locale.
            throw new IllegalArgumentException(CrystalReportViewerResourceManager.getString("Error_InvalidReportObject", reportContentRenderer.getProductLocale()));
        }
        
        Text text = (Text)reportObject;
        boolean hasBorder = hasVisibleBorder(text.getAdornment());
        int textWidth = text.getWidth();
        if(hasBorder)
        {
            // A visible border reduces the width by 75. For example, 1440 becomes 1365.
            textWidth -= 75;
        }
        
        if(hasListener(beforeRenderDetailKey))
        {
            ContentWrapper cw = new ContentWrapper(reportObject,htmlWriter);
            cw.setSingleParagraph(text.getParagraphs().getCount() <= 1);
            fireBeforeRenderDetailTag(cw);
        }
        
        // The running number of the current paragraph's first line, counted from 1 across all
        // paragraphs.
        int lineCount = 1;
        int paragraphsCount = text.getParagraphs().getCount();
    Paragraph currentParagraph;
        
        for(int i = 0; i < paragraphsCount; i++)
        {
            currentParagraph = text.getParagraphs().getParagraph(i);
            int paraLineCount = currentParagraph.getTextLines().getCount();
            int textEndLineNumber = text.getEndLineNumber();
            // only paragraphs that overlap the visible line range are written
            if(lineCount + paraLineCount >= text.getStartLineNumber() && lineCount <= textEndLineNumber)
            {
                // The width, border, padding and spacing are added before the TABLE tag begins, so
                // they apply to this paragraph's table.
                htmlWriter.addIntProperty(519,textWidth);
                htmlWriter.addAttribute(HtmlAttribute.BORDER , "0");
                htmlWriter.addAttribute(HtmlAttribute.CELL_PADDING , "0");
                htmlWriter.addAttribute(HtmlAttribute.CELL_SPACING , "0");
                htmlWriter.renderBeginTag(HtmlTagConstants.TABLE );
                Alignment paragraphAlignment = currentParagraph.getAlignment();
                
                int startLineCounter = 0;
                int startLine = text.getStartLineNumber();
                if(startLine > lineCount)
                    startLineCounter = startLine - lineCount; 
                
                for(int j = startLineCounter; j < paraLineCount && lineCount + j <= textEndLineNumber; j++)
                {
                    // A TR is added only for paragraphs with more than one line. A single line's
                    // TD goes directly inside the TABLE.
                    if(paraLineCount > 1)
                    {
                        htmlWriter.renderBeginTag(HtmlTagConstants.TR);
                    }
                    writeTextAlignAttribute(paragraphAlignment,htmlWriter);
                    htmlWriter.renderBeginTag(HtmlTagConstants.TD );
                    TextLine tl = currentParagraph.getTextLines().getTextLine(j);
                    FontColor lineFontColor = getLineFontColor(tl,currentParagraph.isRightToLeft());
                    // Lines with tab units are written through writeTabUnits. Other lines are
                    // written through writeParagraphElements, starting at element 0.
                    if(tl.getTabUnits().getCount() != 0)
                    {
                        writeTabUnits(text,lineFontColor,tl.getTabUnits(), reportContentRenderer, htmlWriter, currentParagraph);
                    } else
                    {
                        writeParagraphElements(text,0,lineFontColor,tl.getParagraphElements(), reportContentRenderer, htmlWriter, currentParagraph);
                    }
                    htmlWriter.renderEndTag();
                    if(paraLineCount > 1)
                    {
                        htmlWriter.renderEndTag();
                    }
                }
    
                htmlWriter.renderEndTag();
                // The count advances by the paragraph's full line count, even when only some of
                // its lines were written.
                lineCount += currentParagraph.getTextLines().getCount();
            } else
            {
                lineCount += paraLineCount;
            }
        }
    
        if(hasListener(afterRenderDetailKey))
        {
            ContentWrapper cw = new ContentWrapper(reportObject,htmlWriter);
            cw.setSingleParagraph(text.getParagraphs().getCount() <= 1);
            fireAfterRenderDetailTag(cw);
        }
    }
}
