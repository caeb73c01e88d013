/*
 * Writes the text of a report text object as HTML, one tagged element per rendered line.
 * writeExtras picks the lines within the object's start and end line numbers and sends each to
 * renderTabUnits, which reorders text runs into visual order, or to renderParagraphElements, which
 * keeps element order. Both escape the text, turn spaces into non-breaking spaces and wrap it in a
 * link when getHyperLinkOrBookmark returns one; DrilldownTextRenderer overrides that lookup to
 * supply drilldown links. Listeners for the detail-tag keys are notified before and after the
 * lines.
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

class TextObjectRenderer2 extends ReportObjectRenderer
{   
    /**
     * Four non-breaking spaces stand in for each tab, both for tab elements in plain lines and for
     * leading tabs in tab units.
     */
    private String indent = "&nbsp;&nbsp;&nbsp;&nbsp;";
    /**
     * Maps a visual run position to its paragraph-element index; right-to-left lines read the map
     * from the end, and the tab count is added because runs follow the leading tabs. With map
     * {2,0,1}, three runs and one tab, i=0 gives 2+1=3 left to right and map[2]+1=2 right to left.
     */
    int getRunValue(int i, int iNumberOfRuns, short[] visToLogicalMap, int iTabCount, boolean rightToLeft)
    {
        int iValue = 0;
        if(!rightToLeft)
            iValue = visToLogicalMap[i];
        else
            iValue = visToLogicalMap[iNumberOfRuns - i - 1];
        return iValue + iTabCount;
    }    
		
    protected void writeExtras(ReportObject reportObject, ReportContentRenderer renderer, CrystalHtmlTextWriter crWriter) throws IOException, ReportSDKExceptionBase
    {
        if (!(reportObject instanceof Text)) 
            throw new IllegalArgumentException(CrystalReportViewerResourceManager.getString("Error_InvalidReportObject", renderer.getProductLocale()));

		Text textObject = (Text) reportObject;

        // The flag is true when the object has at most one paragraph, and the after event gets the
        // same flag.
        if(hasListenerKey(beforeDetailTagKey)) 
        {
            RenderEventWithFlag event1 =  new RenderEventWithFlag(reportObject, crWriter); 
            event1.setFlag(textObject.getParagraphs().getCount() <= 1);
            fireBeforeRenderDetailTag(event1);
        }
	    // Line numbers count from 1 across all paragraphs; this holds the number of the current
	    // paragraph's first line.
	    int iCurrentLineNum = 1;
	    int iParagraphCnt = textObject.getParagraphs().getCount();        
        
	    for(int i = 0; i < iParagraphCnt; i++)
	    {
	        // Each paragraph is divided into lines.
			Paragraph paragraph = textObject.getParagraphs().getParagraph(i);				
			int iTextLnCnt = paragraph.getTextLines().getCount();

			// Only display lines within the range of the settings.
            int iEndLineNumber = textObject.getEndLineNumber(); 
			if((iCurrentLineNum + iTextLnCnt >= textObject.getStartLineNumber() ) && (iCurrentLineNum <= iEndLineNumber))
			{
				int iLineToRenderStart = 0;
				int iStartLineNumber = textObject.getStartLineNumber();
                if(iStartLineNumber > iCurrentLineNum)
                    iLineToRenderStart = iStartLineNumber - iCurrentLineNum;
                    
				for(int k=iLineToRenderStart; k < iTextLnCnt && (k + iCurrentLineNum <= iEndLineNumber); k++)
				{
					TextLine textline = paragraph.getTextLines().getTextLine(k);
					int iParagraphIndent = paragraph.getLeftIndent();

                    if((k == 0)) //only the first line gets the first line indent
                       iParagraphIndent += paragraph.getFirstLineIndent();

					// Alignment is written before tag 502 opens, and endElement closes that tag
					// after the line's content, so each rendered line is one element.
					writeAlignAttribute(paragraph.getAlignment(), crWriter);

                    crWriter.beginTag(502);

                    // Looked up for each line; null means plain text, otherwise each piece of text
                    // carries this link or bookmark.
                    String style2UseImprovedFidelity = getHyperLinkOrBookmark(renderer, textObject);
                    boolean canRenderStyleLink = true;	
                    // Only mobile renderers can refuse style links; when they do, the text gets an
                    // explicit anchor with the link as its href.
                    if(renderer instanceof ReportMobileRenderer)
      	                	canRenderStyleLink = ((ReportMobileRenderer)renderer).canRenderStyleLink();	                
                    
                    if(textline.getTabUnits().getCount() != 0)  //only lines with TabUnits need special text handling
                        renderTabUnits(textObject, textline.getTabUnits(), renderer, crWriter, paragraph.isRightToLeft(), style2UseImprovedFidelity, canRenderStyleLink);
                    else	
                        renderParagraphElements(textObject, iParagraphIndent, textline.getParagraphElements(), renderer, crWriter, style2UseImprovedFidelity, canRenderStyleLink);
                    
                    crWriter.endElement();
				} 
				// Both branches advance by the paragraph's full line count, whether or not every
				// line rendered, so numbering stays continuous.
				iCurrentLineNum +=paragraph.getTextLines().getCount();
			}
			else
				iCurrentLineNum += iTextLnCnt;
		}
        if(hasListenerKey(afterDetailTagKey))
        {
            // Like the before-render event, the after-render event carries the report object.
            RenderEventWithFlag event2 = new RenderEventWithFlag(reportObject, crWriter); 
            event2.setFlag(textObject.getParagraphs().getCount() <= 1);
            fireAfterRenderDetailTag(event2);
        }    	
	}	
	void renderParagraphElements(Text textObject, int iParagraphIndent, ParagraphElements paragraphElements, ReportContentRenderer renderer, CrystalHtmlTextWriter crWriter, String style2UseImprovedFidelity, boolean canRenderStyleLink) throws IOException, ReportSDKExceptionBase
	{
	  int iParaElemsCnt = paragraphElements.getCount();
	  for(int m=0; m < iParaElemsCnt; m++)
      {
	    ParagraphElement element = paragraphElements.getParagraphElement(m);
		// Only kinds 1 and 2 write anything; other element kinds are skipped without output.
		switch(element.getKind().value())
		{
		   case 1:	//TEXT
                 String tError = ((TextElement) element).getText();
                 // Encoding happens before spaces become &nbsp;, so the entities are not encoded
                 // again; non-breaking spaces keep runs of spaces wide.
                 tError = HttpUtility.htmlEncode(tError);
                 String tReturn = StaticStrings.replaceString(tError, " ", "&nbsp;");	
	 	         // Each text element writes its own font color before its text.
	 	         writeFontColor(element.getFontColor(), textObject.getStyleSheet(), renderer.getFontColorManager(), crWriter);

                 if(style2UseImprovedFidelity != null) {
                     if(!canRenderStyleLink) {
                         // Sets the href before opening the anchor, then closes the anchor right
                         // after the text.
                         crWriter.setAttributeKey(HtmlAttribute.HREF , style2UseImprovedFidelity);
                         crWriter.writeObject((HtmlElementType.ANCHOR));
                         crWriter.write(tReturn);
                         crWriter.endElement();             	
                     }
                     else
                         crWriter.writeAttributeRaw(tReturn, style2UseImprovedFidelity);
                 }
                else 
                {
                    crWriter.writeString(tReturn);
                }
                break; 
            
            case 2: //TAB
	    	    crWriter.write(indent);
	    	    break;	
		}//end of switch
	  }//end of for for paragraph elements
	}
	void renderTabUnits(Text textObject, TabUnits tabunis, ReportContentRenderer renderer, CrystalHtmlTextWriter crWriter, boolean rightToLeft, String style2UseImprovedFidelity, boolean canRenderStyleLink) throws IOException, ReportSDKExceptionBase
	{
		TabUnit tabunit;
		int iTabUnitCnt = tabunis.getCount();
		for(int i=0; i < iTabUnitCnt ; i++)
		{
			tabunit = tabunis.getTabUnit(i);
			ParagraphElements paras = tabunit.getParagraphElements();
			
			//write # of indents based on tabs in the paragraph element
			int iTabCount = 0; //the number of leading tabs is also the offset of the text runs
			// Each leading tab element writes one indent; the scan stops at the first element that
			// is not a tab.
			ParagraphElement para = paras.getParagraphElement(0);
			while(para instanceof TabElement)
			{
				crWriter.write(indent);
				iTabCount ++;
				para = paras.getParagraphElement(iTabCount);
			}
			// writing out the paragraph elements
			short iTextRunCnt = tabunit.getRunCount();
		
			for(int j = 0; j < iTextRunCnt; j++)
			{
				// Runs are visited in visual order, and the element found must be a TextElement or
				// the cast throws ClassCastException.
				TextElement telement = (TextElement) paras.getParagraphElement(getRunValue(j, iTextRunCnt,tabunit.getVisualToLogical(), iTabCount, rightToLeft));
				writeFontColor(telement.getFontColor(), textObject.getStyleSheet(), renderer.getFontColorManager(), crWriter);
				
                String tError = telement.getText();
                tError = HttpUtility.htmlEncode(tError);
				// Same escape-then-&nbsp; order as the plain-line path.
				String tReturn = StaticStrings.replaceString(tError, " ", "&nbsp;");	

                // The nobr element opened here is closed by the matching check after the text; the
                // two conditions must stay the same.
                if (!(renderer instanceof ReportMobileRenderer))
                	crWriter.writeObject((HtmlElementType.NOBR));
                
                if(style2UseImprovedFidelity != null) {
                	if(!canRenderStyleLink) {
                		crWriter.setAttributeKey(HtmlAttribute.HREF , style2UseImprovedFidelity);
                		crWriter.writeObject((HtmlElementType.ANCHOR));
                		crWriter.write(tReturn);
                		crWriter.endElement();
                	}
                	else
                		crWriter.writeAttributeRaw(tReturn, style2UseImprovedFidelity);
                } 
                else 
                {
                	crWriter.writeString(tReturn);
                }
                
                if (!(renderer instanceof ReportMobileRenderer))
                    crWriter.endElement();
    	    }
	    }
	}
}
