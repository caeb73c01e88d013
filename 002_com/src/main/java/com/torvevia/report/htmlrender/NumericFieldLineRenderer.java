package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.formatteddefinition.model.Field;
import com.dranetor.sdk.occa.report.formatteddefinition.model.NumericField;

/**
 * Renders the given line of a NumericField.
 * @see com.torvevia.report.htmlrender.FieldRenderer2#getLineOfText
 */
class NumericFieldLineRenderer extends FieldRenderer2
{
    /**
     * Returns the line of text of the numeric field for a given line.
     * @param field field
     * @param line line number
     * @return the line of text
     */
    @Override
    String getLineOfText(Field field, int line)
    {
        NumericField numericField;
        StringBuffer buffer;
        // Only NumericField is accepted; any other field type throws IllegalArgumentException.
        if(!(field instanceof NumericField)) 
        {
            throw new IllegalArgumentException("Invalid report object");
        }
        numericField = (NumericField)field;
        buffer = new StringBuffer();
        // Fixed text and prefix go only on the first line, from the outside in: fixedLeft, prefix,
        // text, suffix, fixedRight. For example, prefix "(" and suffix ")" around "12" give
        // "(12)".
        if(line == 0) 
        {
            if(numericField.getFixedLeft() != null) buffer.append(numericField.getFixedLeft());
            if(numericField.getPrefix() != null) buffer.append(numericField.getPrefix());
        }
        
        // line is a zero-based index into the field's lines of text; later lines get the bare
        // text.
        buffer.append(numericField.getLinesOfText().get(line));
        if(line == 0) 
        {
            if(numericField.getSuffix() != null) buffer.append(numericField.getSuffix());
            if(numericField.getFixedRight() != null) buffer.append(numericField.getFixedRight());
        }

        return buffer.toString();
    }

}
