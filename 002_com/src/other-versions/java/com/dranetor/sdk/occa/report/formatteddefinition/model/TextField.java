package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.FieldType;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.ReportObjectInstanceKind;

/** 
 * A text object that displays the value of a field.
 */
public class TextField extends Text {
    private String description = null;
    private boolean constant = false;
    /**
     * Defaults to true; any other value must be set explicitly.
     */
    private boolean printTimeField = true;
    private FieldValueType valueType = FieldValueType.unknownField;
    private FieldType fieldType = FieldType.unknown;

    public TextField() {
        super();
        // Replaces the kind set by the Text constructor; the last constructor in the chain sets
        // the object type.
        setObjectType(ReportObjectInstanceKind.textfield);
    }

    /**
     * @return whether this text can display a drilldown
     */
    @Override
    public boolean canDrilldown() {
        // Only database, formula, summary and group-name fields can drill down; all other field
        // types, unknown included, cannot.
        return fieldType == FieldType.database || fieldType == FieldType.formula || fieldType == FieldType.summary || fieldType == FieldType.groupName;
    }

    /**
     * Get the value of description.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Get the value of fieldType.
     */
    public FieldType getFieldType() {
        return fieldType;
    }

    /**
     * Get the value of valueType.
     */
    public FieldValueType getValueType() {
        return valueType;
    }

    /**
     * True if the value of this field is constant
     */
    public boolean isConstant() {
        return constant;
    }

    /**
     * True if this is a print-time field
     */
    public boolean isPrintTimeField() {
        return printTimeField;
    }

    /**
     * Set the value of constant.
     */
    public void setConstant(boolean constant) {
        this.constant = constant;
    }

    /**
     * Set the value of description.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Set the value of fieldType.
     */
    public void setFieldType(FieldType fieldType) {
        this.fieldType = fieldType;
    }

    /**
     * Set the value of isPrintTimeField.
     */
    public void setPrintTimeField(boolean printTimeField) {
        this.printTimeField = printTimeField;
    }

    /**
     * Set the value of valueType.
     */
    public void setValueType(FieldValueType valueType) {
        this.valueType = valueType;
    }

    @Override
    public String toString() {
        // Gives the text of the lines, not the field description.
        return super.toString();
    }
}
