package com.torvevia.report.htmlrender;

/**
 * Indicates the schema version of HTML to generate.
 */
public final class HtmlOutputSchema
{
    /**
     * Constructs a new object with the default schema.  Default is HTML 4.0.
     */
    public HtmlOutputSchema()
    {
    }

    /**
     * Any int is stored; only the named constants below are used by this class.
     */
    private HtmlOutputSchema(int data)
    {
        schemaId = data;
    }

    /**
     * Comparing with a non-HtmlOutputSchema throws ClassCastException instead of returning false.
     * hashCode is not overridden.
     */
    public final boolean equals(Object b) throws ClassCastException
    {
        if (b == null)
        {
            return false;
        }
        if (!(b instanceof HtmlOutputSchema))
        {
            throw new ClassCastException();
        }
        if (((HtmlOutputSchema)b).value() != value())
        {
            return false;
        }
        return true;
    }

    public int value()
    {
        return schemaId;
    }

    /**
     * Public constructor instances default to _Html40, so they equal html40.
     */
    private int schemaId = _Html40;

    public static final int _Html32 = 1;
    public static final int _Html40 = 2;
    public static final int _cHtml = 3;
    public static final int _Wml = 4;
    public static final int _CRSmartTag = 5;

    /**
     *  Equivalent to a value of _Html32.
     */
    public static final HtmlOutputSchema html32 = new HtmlOutputSchema(_Html32);

    /**
     *  Equivalent to a value of _Html40.
     */
    public static final HtmlOutputSchema html40 = new HtmlOutputSchema(_Html40);

    /**
     *  Equivalent to a value of _cHtml
     */
    public static final HtmlOutputSchema chtml = new HtmlOutputSchema(_cHtml);

    /**
     *  Equivalent to a value of _Wml.
     */
    public static final HtmlOutputSchema wml = new HtmlOutputSchema(_Wml);

    public static final HtmlOutputSchema crsmartTag = new HtmlOutputSchema(_CRSmartTag);
}
