package com.torvevia.report.htmlrender;

import com.torvevia.report.web.shared.StaticStrings;
import com.dranetor.sdk.occa.report.definition.Alignment;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Field;
import com.dranetor.sdk.occa.report.formatteddefinition.model.FontColor;
import com.dranetor.sdk.occa.report.formatteddefinition.model.NumericField;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.io.IOException;

/**
 * Renderer for a numeric field inside a section.
 */
class NumericFieldRenderer extends TextRenderer
{
    @Override
    protected Alignment getDefaultAlignment()
    {
        // Numeric fields are always right-aligned.
        return Alignment.right;
    }

    /**
     * Gets the text for a line.  This can be overridden to implement additional prefixes and 
     * suffixes.
     * 
     * @param field
     *            The field to fetch text for.
     * @param lineIndex
     *            The line that the text is coming from.
     * 
     * @return A string that contains the final text for the line.
     */
    @Override
    String getLineText(Field field, int lineIndex)
    {
        // sanity check
        if (!(field instanceof NumericField))
            throw new IllegalArgumentException("Invalid report object");

        // get field and create buffer        
        NumericField numField = (NumericField) field;
        // Prefix and suffix are added only to line 0, each padded to its reserve width. lineIndex
        // must be a valid index into getLinesOfText().
        StringBuffer buffer = new StringBuffer();
        
        // add prefix (if any) to first line
        if (lineIndex == 0)
            buffer.append(padToWidth(numField.getPrefix(), numField.getPrefixReserve()));
        
        // add original line text
        buffer.append(numField.getLinesOfText().get(lineIndex));
        
        // add suffix (if any) to first line
        if (lineIndex == 0)
            buffer.append(padToWidth(numField.getSuffix(), numField.getSuffixReserve()));
        
        return buffer.toString();
    }

    /*
     * This method writes out one line of text for the specified field within an HTML 
     * table structure. The left column contains the fixed left text, the center 
     * column contains the main number, and the right column contains the fixed
     * right text.
     */
    @Override
    void writeLine(Field field, int lineIndex, ReportContentRenderer renderer, CrystalHtmlTextWriter writer)
        throws IOException, ReportSDKExceptionBase
    {
        // sanity check
        if (!(field instanceof NumericField))
            throw new IllegalArgumentException("Invalid report object");

        // get numeric field
        NumericField numField = (NumericField) field;

        // The table layout is used only for line 0 when the fixed left or fixed right text is
        // non-empty. Other lines, and fields without fixed text, use the base rendering.
        if ((lineIndex == 0) && ((numField.getFixedLeft() != null && numField.getFixedLeft().length() > 0) || (numField.getFixedRight() != null && numField.getFixedRight().length() > 0)))
        {
            // NOTE:
            //   In this case the field is written as a one-row table whose cells hold
            //   the fixed left text, the main number and the fixed right text.

            FontColor fontColor = field.getFontColor();
            // The style is computed once and reused for all cells of the table.
            boolean applyStyleAsAttributes = hasText(field.getStyleSheet());
            writeFontColor(fontColor, field.getStyleSheet(), renderer.getFontColorManager(), writer);
            
            // cell padding and spacing of 0
            writer.setAttributeKey(HtmlAttribute.CELLPADDING, "0");
            writer.setAttributeKey(HtmlAttribute.CELLSPACING, "0");

            // start table
            writer.writeObject(HtmlElementType.TABLE);
            writer.writeObject(HtmlElementType.TR);
            
            // write container for left text
            if (numField.getFixedLeft() != null && numField.getFixedLeft().length() > 0)
            {
                writer.setAttributeKey(HtmlAttribute.ALIGN, "left");
                writer.setAttributeKey(HtmlAttribute.NOWRAP, "");
                // Each cell closes its tags in reverse order of opening: the appearance font tag, then
                // the font color span, then the cell.
                writer.writeObject(HtmlElementType.TD);
                
                // write font color
                boolean writeFontClosingTag = writeFieldFontColor(field, fontColor, renderer, writer);
                
                // write style mapping
                boolean writeStyleClosingTag = writeOverriddenFont(fontColor, applyStyleAsAttributes, writer);
                
                // write font tag for appearance
                if (writeStyleClosingTag)
                    writer.writeObject(HtmlElementType.FONT);
                
                // write fixed left text
                String text = padToWidth(numField.getFixedLeft(), numField.getFixedLeftReserve());
                
                // Encode the HTML-Specific characters for certain custom fields
                if (renderer.getEncodeHTMLForFields())
                {
		            // Ampersands are not escaped, so the padding entities already produced by
		            // padToWidth survive. For example, "a <b" becomes "a&nbsp;&lt;b".
		            String remapped1 = StaticStrings.replaceString(text, " ", "&nbsp;");
			        String remapped2 = StaticStrings.replaceString(remapped1, "<", "&lt;");
			        text = StaticStrings.replaceString(remapped2, ">", "&gt;");
                }
                
                writer.write(text);
                
                // close appearance font tag
                if (writeStyleClosingTag)
                    writer.endElement();
                
                // close font color span
                if (writeFontClosingTag)
                    writer.endElement();
                
                // close left cell
                writer.endElement();
            }
            
            // write container for main number
            writer.setAttributeKey(HtmlAttribute.WIDTH, "100%");
            writeHorizontalAlignment(field, applyStyleAsAttributes, writer);
            writer.setAttributeKey(HtmlAttribute.NOWRAP, "");
            writer.writeObject(HtmlElementType.TD);
            
            // write font color
            boolean writeFontClosingTag = this.writeFieldFontColor(field, fontColor, renderer, writer);
            
            // write style mapping
            boolean writeStyleClosingTag = writeOverriddenFont(fontColor, applyStyleAsAttributes, writer);
            
            // write font tag for appearance
            if (writeStyleClosingTag)
                writer.writeObject(HtmlElementType.FONT);
            
            // write main number
            String text = getLineText(numField, lineIndex);

            // Encode the HTML-Specific characters for certain custom fields
            if (renderer.getEncodeHTMLForFields())
            {
	            String remapped1 = StaticStrings.replaceString(text, " ", "&nbsp;");
		        String remapped2 = StaticStrings.replaceString(remapped1, "<", "&lt;");
		        text = StaticStrings.replaceString(remapped2, ">", "&gt;");
            }
            
            writer.write(text);
            
            // close appearance font tag
            if (writeStyleClosingTag)
                writer.endElement();
            
            // close font color span
            if (writeFontClosingTag)
                writer.endElement();
            
            // close main number cell
            writer.endElement();
            
            // write container for right text
            if (numField.getFixedRight() != null && numField.getFixedRight().length() > 0)
            {
                writer.setAttributeKey(HtmlAttribute.ALIGN, "right");
                writer.setAttributeKey(HtmlAttribute.NOWRAP, "");
                writer.writeObject(HtmlElementType.TD);
                
                // write font color
                writeFontClosingTag = writeFieldFontColor(field, fontColor, renderer, writer);
                
                // write style mapping
                writeStyleClosingTag = writeOverriddenFont(fontColor, applyStyleAsAttributes, writer);
                
                // write font tag for appearance
                if (writeStyleClosingTag)
                    writer.writeObject(HtmlElementType.FONT);
                
                // write fixed right text
                text = padToWidth(numField.getFixedRight(), numField.getFixedRightReserve());
                
                // Encode the HTML-Specific characters for certain custom fields
                if (renderer.getEncodeHTMLForFields())
                {
		            String remapped1 = StaticStrings.replaceString(text, " ", "&nbsp;");
			        String remapped2 = StaticStrings.replaceString(remapped1, "<", "&lt;");
			        text = StaticStrings.replaceString(remapped2, ">", "&gt;");
                }
                
                writer.write(text);
                
                // close appearance font tag
                if (writeStyleClosingTag)
                    writer.endElement();
                
                // close font color span
                if (writeFontClosingTag)
                    writer.endElement();
                
                // close right cell
                writer.endElement();
            }
            
            // end table
            writer.endElement();
            // The two end tags close the row and then the table.
            writer.endElement();
        }
        else
        {
            // no prefix and suffix, call default field renderer
            super.writeLine(field, lineIndex, renderer, writer);
        }
    }

    /**
     * Pads str with &nbsp; to the length of dimensions; where str sits inside dimensions decides
     * the split. For example, str "5" with dimensions "  5 " gives two entities, "5", then one
     * entity. A null str is treated as "".
     */
    private String padToWidth(String str, String dimensions)
    {
        // sanity check
        if (str == null)
            str = "";
        
        // check if requested dimensions are present
        if ((dimensions == null || dimensions.length() <= 0) || (dimensions.length() <= str.length()))
            return str;
        
        // add some &nbsp's in line with requested dimensions
        StringBuffer buffer = new StringBuffer();
        
        // pad before original string
        int index = dimensions.indexOf(str);
        // If str is not found in dimensions, indexOf gives -1: no left padding is added, and the
        // right padding is one entity longer. For example, "5" with "xxx" gives 3 - (-1 + 1) = 3
        // entities.
        for (int i = 0; i < index; i++)
            buffer.append("&nbsp;");
        
        // insert original string
        buffer.append(str);

        // pad after original string
        int padding = dimensions.length() - (index + str.length());
        for (int i = 0; i < padding; i++) 
            buffer.append("&nbsp;");

        return buffer.toString();
    }
}
