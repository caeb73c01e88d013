/*
 * Five singleton constants coded 0 to 4, looked up by from_int and turned back into codes by
 * value(); the private constructor keeps one instance per code, so constants can be compared with
 * ==.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.lib;

/**
 * Kind of a field definition, coded in the low four flag bits of a field definition record.
 */
public final class FieldType
{
    /**
     * Code 0 is a real constant, so from_int(0) returns unknown rather than throwing.
     */
    public static final FieldType unknown = new FieldType(0, "unknown");
    public static final FieldType database = new FieldType(1, "database");
    public static final FieldType formula = new FieldType(2, "formula");
    public static final FieldType summary = new FieldType(3, "summary");
    public static final FieldType groupName = new FieldType(4, "groupName");

    private static final FieldType[] ALL = {unknown, database, formula, summary, groupName};

    private final int code;
    private final String name;

    private FieldType(int code, String name)
    {
        this.code = code;
        this.name = name;
    }

    /**
     * Unknown codes throw IndexOutOfBoundsException.
     */
    public static FieldType from_int(int code)
    {
        // Walks ALL in order: from_int(3) returns summary, and any code above 4 or below 0 reaches
        // the throw.
        for (int i = 0; i < ALL.length; i++)
        {
            if (ALL[i].code == code)
            {
                return ALL[i];
            }
        }
        throw new IndexOutOfBoundsException("FieldType: unknown code " + code);
    }

    public int value()
    {
        return code;
    }

    public String toString()
    {
        return name;
    }
}
