/*
 * Holder for an optional string field format, which is null until set. equals and hashCode are
 * Object's identity versions, so two holders with the same format are still unequal.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

public class FieldFormat
{
    public boolean equals(Object other)
    {
        return super.equals(other);
    }

    public StringFieldFormat getStringFieldFormat()
    {
        return stringFieldFormat;
    }

    public int hashCode()
    {
        return super.hashCode();
    }

    public void setStringFieldFormat(StringFieldFormat newStringFieldFormat)
    {
        stringFieldFormat = newStringFieldFormat;
    }

    public String toString()
    {
        return super.toString();
    }

    private StringFieldFormat stringFieldFormat;

    public FieldFormat()
    {
        stringFieldFormat = null;
    }
}
