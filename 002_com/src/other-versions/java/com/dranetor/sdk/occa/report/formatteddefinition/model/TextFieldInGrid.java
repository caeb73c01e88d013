package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.FieldType;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.ReportObjectInstanceKind;

/** 
 * A text field positioned in a grid.
 */
public class TextFieldInGrid extends TextInGrid implements ObjectInGrid {
    private String description = null;
    private boolean constant = false;
    /**
     * Defaults to true, the same as TextField.
     */
    private boolean printTimeField = true;
    private FieldValueType valueType = FieldValueType.unknownField;
    private FieldType fieldType = FieldType.unknown;

    public TextFieldInGrid() {
        super();
        // Runs after TextInGrid sets textInGrid, so this kind is the one that remains.
        setObjectType(ReportObjectInstanceKind.textfieldInGrid);
    }

    /**
     * @return whether this text can display a drilldown
     */
    @Override
    public boolean canDrilldown() {
        // Repeats the drilldown rule in TextField, because this class extends TextInGrid, not
        // TextField. Change both together.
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
        return super.toString();
    }
}
