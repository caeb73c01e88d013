/*
 * Four singleton constants whose codes are the single bits 1, 2, 4 and 8; from_int turns one code
 * back into its constant, and value() returns the code.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.lib;

/**
 * Data an analysis object (chart or map) is based on; the codes are the flag bits of its record.
 */
public final class AnalysisGridType
{
    public static final AnalysisGridType group = new AnalysisGridType(1, "group");
    public static final AnalysisGridType crossTab = new AnalysisGridType(2, "crossTab");
    public static final AnalysisGridType detail = new AnalysisGridType(4, "detail");
    public static final AnalysisGridType olap = new AnalysisGridType(8, "olap");

    /**
     * from_int searches only this array, so every constant must appear here.
     */
    private static final AnalysisGridType[] ALL = {group, crossTab, detail, olap};

    private final int code;
    private final String name;

    private AnalysisGridType(int code, String name)
    {
        this.code = code;
        this.name = name;
    }

    /**
     * Unknown codes throw IndexOutOfBoundsException.
     */
    public static AnalysisGridType from_int(int code)
    {
        // Matches whole codes only: from_int(4) returns detail, but a combined value such as 3
        // (group plus crossTab), or 0, matches none and throws.
        for (int i = 0; i < ALL.length; i++)
        {
            if (ALL[i].code == code)
            {
                return ALL[i];
            }
        }
        throw new IndexOutOfBoundsException("AnalysisGridType: unknown code " + code);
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
