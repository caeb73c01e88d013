/*
 * Represents one of three content modes (normal, variable, raw) as an int. Every mode has a shared
 * instance, which fromIndex looks up from the int and toString names. New instances are made only
 * from those ints or by copying an existing mode.
 */
package com.torvevia.report.htmlrender;

/**
 * Structure to describe different HTML content modes
 */
final class ContentMode {

    public static final int MODE_NORMAL = 0;
    public static final int MODE_VARIABLE = 1;
    public static final int MODE_RAW = 2;
    private int mode = MODE_NORMAL;

    public static final ContentMode NORMAL_INSTANCE = new ContentMode(MODE_NORMAL);
    public static final ContentMode VARIABLE_INSTANCE = new ContentMode(MODE_VARIABLE);
    public static final ContentMode RAW_INSTANCE = new ContentMode(MODE_RAW);

    private ContentMode(int initMode)
    {
        this.mode = initMode;
    }

    /**
     * Copies only the mode, so the result equals a shared instance in value but is a separate
     * object; identity comparisons against NORMAL_INSTANCE and the others will fail for copies.
     */
    ContentMode(ContentMode cm)
    {
        this.mode = cm.getMode();
    }

    /**
     * Accepts only 0, 1 or 2; for example fromIndex(2) returns RAW_INSTANCE, while fromIndex(3) or
     * fromIndex(-1) throws IndexOutOfBoundsException.
     */
    static final ContentMode fromIndex(int index) throws IndexOutOfBoundsException
    {
        switch (index)
        {
            case MODE_NORMAL:   return NORMAL_INSTANCE;
            case MODE_VARIABLE: return VARIABLE_INSTANCE;
            case MODE_RAW:      return RAW_INSTANCE;
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    @Override
    public String toString()
    {
        switch (mode)
        {
            case MODE_NORMAL:   return new String("normal");
            case MODE_VARIABLE: return new String("variable");
            case MODE_RAW:      return new String("raw");
        }
        return null;
    }

    int getMode()
    {
        return mode;
    }

}
