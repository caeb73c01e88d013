/*
 * Writes the body of a Text object, emitting only the lines between the object's start and end
 * line numbers. Each paragraph that overlaps that range becomes a table with zero border, padding
 * and spacing. Each visible line becomes a cell, wrapped in a row only when its paragraph has more
 * than one line. Each cell gets the paragraph's alignment and is filled from the line's tab units
 * or paragraph elements in the line's font colour. Optional before and after detail-tag events
 * bracket the output, flagged true when the object has at most one paragraph.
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

/**
 *  Class responsible for rendering the html or html40 code for any of the
 *  Text ReportObjects
 */
 class TextObjectRenderer extends TextRenderer2
{       
    
    protected void writeExtras(ReportObject object, ReportContentRenderer renderer, CrystalHtmlTextWriter writer) throws ReportSDKExceptionBase, IOException
    {
        if (!(object instanceof Text))
            throw new IllegalArgumentException(CrystalReportViewerResourceManager.getString("Error_InvalidReportObject",renderer.getProductLocale()));
        
        Text textObject = (Text) object;
        // A visible adornment reduces the table width by 75, in the same unit as getWidth; the
        // width is written as pixel style 519.
        boolean hasAdornment = ReportObjectRenderer.hasVisibleEdge(textObject.getAdornment());
        int width = textObject.getWidth();
        if (hasAdornment)
            width = width - 75;

        if (hasListenerKey(beforeDetailTagKey))
        {
            RenderEventWithFlag initialEvent = new RenderEventWithFlag(object, writer);  
            // The flag is true when there are zero or one paragraphs; the after event below uses
            // the same test.
            initialEvent.setFlag(textObject.getParagraphs().getCount()<=1);
            fireBeforeRenderDetailTag(initialEvent);
        }
        
        // 1-based number of the first line of the current paragraph
        int linesRead = 1;
        int linesInParagraphs=0;
        
        int paragraphsSize = textObject.getParagraphs().getCount();
        
        for (int i =0; i<paragraphsSize; i++)
        {
            Paragraph p = textObject.getParagraphs().getParagraph(i);
            linesInParagraphs = p.getTextLines().getCount();                                
            // Read for every paragraph, but the value is the same on each pass.
            int endLineNumberForPage=textObject.getEndLineNumber();
            
                
            // Overlap test with 1-based line numbers: a paragraph starting at line linesRead with
            // n lines is drawn when linesRead+n >= start and linesRead <= end. Example: start 5,
            // end 6, three paragraphs of 3 lines each. The first gives 1+3=4 < 5 and is skipped.
            // The second starts at 4, gives 4+3=7 >= 5 and 4 <= 6, so it is drawn. The third
            // starts at 7 > 6 and is skipped.
            if ((linesRead+linesInParagraphs >= textObject.getStartLineNumber())&&(linesRead<=endLineNumberForPage))
            {       
                                                                                                        
                writer.setPixelStyle(519, width);   
                writer.setAttributeKey(HtmlAttribute.BORDER, "0");
                writer.setAttributeKey(HtmlAttribute.CELL_PADDING, "0");
                writer.setAttributeKey(HtmlAttribute.CELL_SPACING, "0"); 
                writer.writeObject(HtmlElementType.TABLE);
                
                Alignment a = p.getAlignment();                                                                                              
                                
                int tlstart=0;                     
                int startLineForPage=textObject.getStartLineNumber();
                
                if (startLineForPage>linesRead)
                    tlstart=startLineForPage-linesRead;                                                                                                    

                for (int j = tlstart; (j<p.getTextLines().getCount())&&(linesRead+j<=endLineNumberForPage); j++)
                {
                    // Single-line paragraphs put the cell directly inside the table, without a
                    // row.
                    if (p.getTextLines().getCount()>1)                                        
                        writer.writeObject(HtmlElementType.TABLE_ROW);
                    
                    writeAlignment(a,writer);
                    
                    writer.writeObject(HtmlElementType.TABLE_CELL);
                                                                                                        
                    TextLine t = p.getTextLines().getTextLine(j);

                    // The font colour depends on the line and on the paragraph's right-to-left
                    // setting.
                    FontColor fc = getLineFontColor(t, p.isRightToLeft());

                    // Lines with tab units are written through writeTabUnits; other lines go
                    // through writeParagraphElements.
                    if (t.getTabUnits().getCount()!= 0)
                        writeTabUnits(textObject, fc, t.getTabUnits(), renderer, writer,p);
                    else       
                        writeParagraphElements(textObject, 0, fc, t.getParagraphElements(), renderer, writer,p);                   
                        
                    // Closes the cell, then the row when one was opened; the line-count check
                    // mirrors the one that opened the row.
                    writer.endElement();                                                                
                    if (p.getTextLines().getCount()>1)    
                        writer.endElement();
                }                
                writer.endElement();               
                // Both branches advance linesRead by the paragraph's full line count, so it always
                // holds the first line number of the next paragraph.
                linesRead += p.getTextLines().getCount();                
            }
            else                        
                linesRead+=linesInParagraphs;
        }   
              
        
        
        if (hasListenerKey(afterDetailTagKey))
        {
            RenderEventWithFlag finalEvent = new RenderEventWithFlag(object, writer);  
            finalEvent.setFlag(textObject.getParagraphs().getCount()<=1);
            fireAfterRenderDetailTag(finalEvent); 
        }                
        return;
    }        
    
  }
