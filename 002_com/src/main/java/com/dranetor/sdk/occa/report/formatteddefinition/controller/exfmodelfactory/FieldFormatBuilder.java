package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.model.FieldFormat;

/**
 * A field format (record 92). The model's field format carries only a string format, so the
 * record holds the string format's indents; an empty record gives a field format without one.
 */
class FieldFormatBuilder
{
    private StringFormatData stringFormat = null;

    FieldFormat toFieldFormat()
    {
        FieldFormat fieldFormat = new FieldFormat();
        if (stringFormat != null)
        {
            fieldFormat.setStringFieldFormat(stringFormat.toStringFormat());
        }
        return fieldFormat;
    }

    /**
     * Returns true on a read failure.
     */
    boolean read(TSLVReader tslvReader)
    {
        // Only a record with bytes left carries a string format; an empty record leaves
        // stringFormat null, and toFieldFormat then sets none.
        if (tslvReader.unreadBytesForCurRec() > 0)
        {
            stringFormat = new StringFormatData();
            // A failed read still leaves stringFormat set.
            return stringFormat.read(tslvReader);
        }
        return false;
    }
}
