/*
 * Holds the formatted output of one report field: its text lines, value type, font, format,
 * alignment flags and an optional raw value. The constructor sets the object kind to field. A
 * formatter fills the object through the setters, and readers get the values back through the
 * getters; no method checks that the flags agree with each other. toString turns the stored lines
 * into one display string. Whether it joins every line or takes only the first depends on the
 * value type, so set the value type before relying on toString.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.FieldType;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.ReportObjectInstanceKind;

import java.util.Vector;

/**
 * <p>Holds the formatted results of a formatting a field</p>
 */


public class Field extends ReportObject  {

    /**
     * Tells readers whether rawValue was filled; setRawValue does not change this flag, so callers
     * set both.
     */
    private boolean          hasRawValue   = false;
    private boolean          numeric       = false;
    /**
     * Alignment defaults: fixed-left text is left-aligned and fixed-right text is not
     * right-aligned until the setters change them.
     */
    private boolean          leftAlignFixedLeft = true;
    private boolean          rightAlignFixedRight = false;
    private String           description;
    private boolean          enableClipping   = false;
    /**
     * Starts as an empty Vector so toString and getLinesOfText work before any lines are set.
     * toString casts each element to String, so only Strings belong here.
     */
    private Vector           linesOfText = new Vector();
    /**
     * Defaults to unknownField, which sends toString down the first-line-only branch.
     */
    private FieldValueType   valueType = FieldValueType.unknownField;
    private boolean          constant  = false;

    private boolean          printTimeField = true;
    private FieldFormat      fieldFormat;
    private FontColor        fontColor;
    private FieldType        fieldType     = FieldType.unknown;
    private Object           rawValue;

    public Field() {
        setObjectType(ReportObjectInstanceKind.field);
    }

    /**
     *
     * @return true if this field can drill down.
     *     Only database fields, summaries, groupnames and formulas drilldown.
     */
    public boolean canDrilldown() {
        // True only for database, formula, summary and group-name fields; every other FieldType,
        // including the default unknown, gives false.
        return ( fieldType == FieldType.database || fieldType == FieldType.formula ||
                fieldType == FieldType.summary || fieldType == FieldType.groupName) ? true : false;
    }
    public boolean enableClipping() { return enableClipping; }
    public String getDescription() { return description; }
    public FieldFormat getFieldFormat()     { return fieldFormat;}
    public FieldType getFieldType() { return fieldType; }

    /**
     * <p>Returns the font information </p>
     *
     * @return FontColor class that holds font properties
     */
    public FontColor getFontColor() { return fontColor; }
    /**
     *
     * @return the collection of formatted lines of text
     */
    public Vector getLinesOfText() { return linesOfText; }
    /**
     *
     * @return the logical field value type for this field.
     */
    public FieldValueType getValueType() { return valueType; }
    public boolean hasRawValue() { return hasRawValue; }
    public boolean isConstant() { return constant; }
    public boolean isLeftAlignFixedLeft() { return leftAlignFixedLeft; }
    public boolean isNumeric() { return numeric; }
    public boolean isPrintTimeField() { return printTimeField; }
    public boolean isRightAlignFixedRight() { return rightAlignFixedRight; }

    public void setConstant( boolean constant ) { this.constant = constant; }
    public void setDescription( String description ) { this.description = description; }
    public void setEnableClipping( boolean enableClipping ) { this.enableClipping = enableClipping; }
    public void setFieldFormat( FieldFormat fieldFormat ) { this.fieldFormat = fieldFormat; }

    /**
     * <p>Sets the field's type</p>
     *
     * @param fieldType - the type of field it is i.e. database, formula etc.
     */
    public void setFieldType( FieldType fieldType ) { this.fieldType = fieldType; }

    public void setFontColor( FontColor fontColor ) { this.fontColor = fontColor; }
    public void setHasRawValue( boolean hasRawValue ) { this.hasRawValue = hasRawValue; }
    public void setLeftAlignFixedLeft( boolean leftAlignFixedLeft ) { this.leftAlignFixedLeft = leftAlignFixedLeft; }
    /**
     * Stores the given Vector itself, so later changes to it by the caller show through
     * getLinesOfText and toString.
     */
    public void setLinesOfText( Vector lines ) { this.linesOfText = lines; }
    public void setNumeric( boolean numeric ) { this.numeric = numeric;}
    public void setPrintTimeField( boolean printTimeField ) { this.printTimeField = printTimeField; }
    public void setRightAlignFixedRight( boolean rightAlignFixedRight ) { this.rightAlignFixedRight = rightAlignFixedRight; }

    /**
     * <p>Sets the logical field value type for this field</p>
     *
     * @param valueType - the logical value type
     */
    public void setValueType( FieldValueType valueType ) { this.valueType = valueType; }

    public String toString() {
        String theString = new String();
        // String and persistent memo values keep every line: for lines "Total" and "Due" the
        // result is "Total\r\nDue", with no separator after the last line.
        if( valueType == FieldValueType.stringField || valueType == FieldValueType.persistentMemoField ) {
            for( int x = 0; x < linesOfText.size(); x++ ) {
                theString += ( String )linesOfText.elementAt( x );
                if( x < linesOfText.size() - 1 )
                    theString += "\r\n";
            }
        } else {
            // Other value types use only the first line, and only when it is non-empty; with no
            // lines or an empty first line the result is the empty string.
            if(  linesOfText.size() > 0 && ( ( String )linesOfText.firstElement() ).length() > 0 )
                theString += ( String ) linesOfText.firstElement();
        }
        return theString;
    }

    /**
     * Setting the raw value leaves hasRawValue unchanged; call setHasRawValue to match.
     */
    public void setRawValue( Object o ) { this.rawValue = o; }

    public Object getRawValue() { return rawValue; }

} //EOC
