package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.FieldType;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.ReportObjectInstanceKind;

/**
 * TextField is a class that models Text Field that is part of a Line within a Text Part.
 * 
 */

public class TextField extends Text
{
    public TextField()
    {
        // Runs after Text() has set the text kind, so textfield replaces it.
        this.setObjectType(ReportObjectInstanceKind.textfield);
    }

    ///////////////////////////////////////////////////////////////////////
    // Private Members
    ///////////////////////////////////////////////////////////////////////

    private String description = null;

    private boolean constant = false;

    /**
     * printTimeField starts true, while constant starts false.
     */
    private boolean printTimeField = true;

    /**
     * Determines the type of data this field displays such as boolean,currency, date,
     * datetime, int32,number, or unknownField.
     */
    private FieldValueType valueType = FieldValueType.unknownField;

    /**
     * Determines the field's type such as database, formula, summary, specialfield,
     * reportfield, or unknown.
     */
    private FieldType fieldType = FieldType.unknown;

    // Determines whether field should be enabled for drilldown
    public boolean canDrilldown()
    {
        // Only database, formula, summary and group name fields allow drilldown; every other field
        // type, including unknown, does not.
        return ((this.fieldType == FieldType.database) || (this.fieldType == FieldType.formula)
                || (this.fieldType == FieldType.summary) || (this.fieldType == FieldType.groupName));
    }

    /**
     * Returns description
     * 
     */
    public String getDescription()
    {
        return this.description;
    }

    public FieldType getFieldType()
    {
        return this.fieldType;
    }

    /**
     * Defaults to unknownField until set.
     */
    public FieldValueType getValueType()
    {
        return valueType;
    }

    /**
     * Returns constant
     * 
     */
    public boolean isConstant()
    {
        return this.constant;
    }

    /**
     * Returns printTimeField
     * 
     */
    public boolean isPrintTimeField()
    {
        return this.printTimeField;
    }

    /**
     * Sets constant
     * 
     */
    public void setConstant(boolean myConstant)
    {
        constant = myConstant;
    }

    /**
     * Sets description
     * 
     */
    public void setDescription(String myDescription)
    {
        description = myDescription;
    }

    /**
     * Sets fieldType
     * 
     */
    public void setFieldType(FieldType myFieldType)
    {
        fieldType = myFieldType;
    }

    /**
     * Sets printTimeField
     * 
     */
    public void setPrintTimeField(boolean myPrintTimeField)
    {
        printTimeField = myPrintTimeField;
    }

    public void setValueType(FieldValueType type)
    {
        valueType = type;
    }

    /**
     * TextField's String representation.
     */
    public String toString()
    {
        // Uses Text.toString, so the result is the field's rendered line text.
        return super.toString();
    }
}
