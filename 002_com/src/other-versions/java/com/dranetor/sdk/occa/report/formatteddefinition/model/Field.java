/*
 * Report object that holds a field's formatted output as a list of text lines. It also keeps the
 * field's type, value type, format, colour, alignment and clipping flags, and an optional raw
 * value. toString turns the lines into one display string: it joins every line for string and memo
 * values but uses only the first line otherwise. canDrilldown decides from the field type alone.
 * The raw value and the flag saying one exists are set separately.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.FieldType;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.ReportObjectInstanceKind;

import java.util.Vector;

public class Field extends ReportObject
{

    /**
     * Defaults: an empty line list, unknown value and field types, left alignment fixed on the
     * left, printed at print time, not constant, not numeric and no raw value. Description, format
     * and font colour stay null.
     */
    public Field()
    {
        rawValueFlag = false;
        numeric = false;
        leftAlignFixedLeft = true;
        rightAlignFixedRight = false;
        enableClipping = false;
        linesOfText = new Vector();
        valueType = FieldValueType.unknownField;
        constant = false;
        printTimeField = true;
        fieldType = FieldType.unknown;
        setObjectType(ReportObjectInstanceKind.field);
    }

    /**
     * Only database, formula, summary and group-name fields allow drill-down; unknown and all
     * other field types do not.
     */
    public boolean canDrilldown()
    {
        return fieldType == FieldType.database || fieldType == FieldType.formula || fieldType == FieldType.summary || fieldType == FieldType.groupName;
    }

    public boolean enableClipping()
    {
        return enableClipping;
    }

    public String getDescription()
    {
        return description;
    }

    public FieldFormat getFieldFormat()
    {
        return fieldFormat;
    }

    public FieldType getFieldType()
    {
        return fieldType;
    }

    public FontColor getFontColor()
    {
        return fontColor;
    }

    /**
     * Returns the stored Vector itself, so changes made through it show up in toString.
     */
    public Vector getLinesOfText()
    {
        return linesOfText;
    }

    public FieldValueType getValueType()
    {
        return valueType;
    }

    public boolean hasRawValue()
    {
        return rawValueFlag;
    }

    public boolean isConstant()
    {
        return constant;
    }

    public boolean isLeftAlignFixedLeft()
    {
        return leftAlignFixedLeft;
    }

    public boolean isNumeric()
    {
        return numeric;
    }

    public boolean isPrintTimeField()
    {
        return printTimeField;
    }

    public boolean isRightAlignFixedRight()
    {
        return rightAlignFixedRight;
    }

    public void setConstant(boolean newConstant)
    {
        constant = newConstant;
    }

    public void setDescription(String newDescription)
    {
        description = newDescription;
    }

    public void setEnableClipping(boolean newEnableClipping)
    {
        enableClipping = newEnableClipping;
    }

    public void setFieldFormat(FieldFormat newFieldFormat)
    {
        fieldFormat = newFieldFormat;
    }

    public void setFieldType(FieldType newFieldType)
    {
        fieldType = newFieldType;
    }

    public void setFontColor(FontColor newFontColor)
    {
        fontColor = newFontColor;
    }

    public void setHasRawValue(boolean newHasRawValue)
    {
        rawValueFlag = newHasRawValue;
    }

    public void setLeftAlignFixedLeft(boolean newLeftAlignFixedLeft)
    {
        leftAlignFixedLeft = newLeftAlignFixedLeft;
    }

    public void setLinesOfText(Vector newLinesOfText)
    {
        linesOfText = newLinesOfText;
    }

    public void setNumeric(boolean newNumeric)
    {
        numeric = newNumeric;
    }

    public void setPrintTimeField(boolean newPrintTimeField)
    {
        printTimeField = newPrintTimeField;
    }

    public void setRightAlignFixedRight(boolean newRightAlignFixedRight)
    {
        rightAlignFixedRight = newRightAlignFixedRight;
    }

    public void setValueType(FieldValueType newValueType)
    {
        valueType = newValueType;
    }

    /**
     * The lines must be Strings, since each one is cast. Example: lines "12" and "34" give
     * "12\r\n34" for a string field but "12" for a numeric one. An empty list or an empty first
     * line gives "" for non-string types.
     */
    public String toString()
    {
        String val = new String();
        // String and memo values may span several lines, so all lines are joined with CRLF and no
        // separator follows the last one.
        if (valueType == FieldValueType.stringField || valueType == FieldValueType.persistentMemoField) {
            for (int index = 0; index < linesOfText.size(); index++) {
                val = val + (String) linesOfText.elementAt(index);
                if (index < linesOfText.size() - 1) {
                    val = val + "\r\n";
                }
            }

        }
        else if (linesOfText.size() > 0 && ((String) linesOfText.firstElement()).length() > 0) {
            val = val + (String) linesOfText.firstElement();
        }
        return val;
    }

    /**
     * Does not touch rawValueFlag. hasRawValue reports only what setHasRawValue stored, so both
     * setters are needed to keep the two in step.
     */
    public void setRawValue(Object rawValue)
    {
        this.rawValue = rawValue;
    }

    public Object getRawValue()
    {
        return rawValue;
    }

    private FieldFormat fieldFormat;
    private Vector linesOfText;
    private String description;
    private FieldType fieldType;
    private FontColor fontColor;
    private FieldValueType valueType;
    private boolean leftAlignFixedLeft;
    private boolean rightAlignFixedRight;
    private boolean constant;
    private boolean enableClipping;
    private boolean printTimeField;
    private boolean rawValueFlag;
    private boolean numeric;
    private Object rawValue;
}
