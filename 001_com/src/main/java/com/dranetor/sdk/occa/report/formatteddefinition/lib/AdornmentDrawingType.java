/*
 * A closed set of three singleton constants, each pairing a page-stream code with a display name;
 * from_int maps a code back to its constant, and value() gives the code.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.lib;

/**
 * What an adornment is drawn around, as coded in the page stream.
 */
public final class AdornmentDrawingType
{
    public static final AdornmentDrawingType drawingObject = new AdornmentDrawingType(0, "drawingObject");
    public static final AdornmentDrawingType drawingBox = new AdornmentDrawingType(1, "drawingBox");
    public static final AdornmentDrawingType drawingLine = new AdornmentDrawingType(2, "drawingLine");

    /**
     * from_int searches only this array, so any new constant must be added here too, or its code
     * will not be found.
     */
    private static final AdornmentDrawingType[] ALL = {drawingObject, drawingBox, drawingLine};

    private final int code;
    private final String name;

    private AdornmentDrawingType(int code, String name)
    {
        this.code = code;
        this.name = name;
    }

    /**
     * Unknown codes throw IndexOutOfBoundsException.
     */
    public static AdornmentDrawingType from_int(int code)
    {
        // Linear scan over ALL: from_int(2) returns drawingLine, while from_int(3) matches nothing
        // and falls through to the throw.
        for (int i = 0; i < ALL.length; i++)
        {
            if (ALL[i].code == code)
            {
                return ALL[i];
            }
        }
        throw new IndexOutOfBoundsException("AdornmentDrawingType: unknown code " + code);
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
