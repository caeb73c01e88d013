/*
 * Renders the text lines of a numeric field, right-aligned by default, and adds the field's fixed
 * and prefix/suffix strings to the first line only.
 */
package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.definition.Alignment;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Field;
import com.dranetor.sdk.occa.report.formatteddefinition.model.NumericField;

class NumericFieldTextRenderer extends FieldRenderer {

    @Override
    protected Alignment getDefaultAlignment() {
        return Alignment.right;
    }

    @Override
    String getLineText(Field reportObject, int lineNum) {
        if (reportObject instanceof NumericField == false)
            throw new IllegalArgumentException("Invalid report object");

        StringBuffer sb = new StringBuffer();
        NumericField f = (NumericField) reportObject;

        if (lineNum == 0) {
            if (f.getFixedLeft() != null) sb.append(f.getFixedLeft());
            if (f.getPrefix() != null) sb.append(f.getPrefix());
        }

        sb.append(f.getLinesOfText().get(lineNum));

        if (lineNum == 0) {
            if (f.getSuffix() != null) sb.append(f.getSuffix());
            if (f.getFixedRight() != null) sb.append(f.getFixedRight());
        }

        return sb.toString();
    }
}
