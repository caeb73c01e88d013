package com.torvevia.report.htmlrender;

import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.util.Locale;

/**
 * Font size specification class.
 * @exclude
 */
final class FontUnit
{
    /**
     * Instantiates a font unit with neither size nor unit assigned.
     */
    FontUnit()
    {
        size = FontSize.notSet;
        unit = Unit.empty;
    }

    /**
     * Instantiates a font unit with the font unit value with the given size
     * @param iSize font unit size
     */
    FontUnit(int iSize)
    {
        // Any int is accepted and is always marked as an explicit unit size.
        size = FontSize.asUnit;
        unit = Unit.valueOf(iSize);
    }

    /**
     * Instantiates a font unit with the font size type. The unit is 10 for FontSize.asUnit, else empty.
     * @param unitType font size type
     */
    FontUnit(FontSize unitType)
    {
        size = unitType;
        if (size == FontSize.asUnit)
        {
            // A bare asUnit size gets 10 as its unit value.
            unit = Unit.valueOf(10);
        }
        else
        {
            unit = Unit.empty;
        }
    }

    /**
     * Instantiates a font unit with a given unit. Blank font unit if unit.isEmpty() == true.
     * @param unit font unit value being copied over
     */
    FontUnit(Unit unit)
    {
        size = FontSize.notSet;
        // An empty unit produces notSet, so isNotSet reports true.
        if (!unit.isEmpty())
        {
            size = FontSize.asUnit;
            this.unit = unit;
        }
        else
        {
            this.unit = Unit.empty;
        }
    }

    /**
     * Instantiates a font unit with default locale.
     * @param unitString string representation of font unit value
     * @throws ReportSDKExceptionBase thrown when unable to parse unit string
     */
    FontUnit(String unitString) throws ReportSDKExceptionBase
    {
        // Parsing depends on the platform default locale.
        this(unitString, Locale.getDefault());
    }

    /**
     * Instantiates a font unit with a given locale.
     * @param unitString string representation of font unit value
     * @throws ReportSDKExceptionBase thrown when unable to parse unit string
     */
    FontUnit(String unitString, Locale locale) throws ReportSDKExceptionBase
    {
        size = FontSize.notSet;
        unit = Unit.empty;
        // Null or empty strings stay notSet with an empty unit.
        if (unitString != null && unitString.length() > 0)
        {
            // The first letter only chooses which keyword group to test. A string that starts with
            // a keyword letter but matches no keyword still falls through and is parsed as a unit,
            // for example "14px".
            char firstChar = Character.toLowerCase(unitString.charAt(0));
            if (firstChar == 'x')
            {
                String unitStringNcase = unitString.toLowerCase(locale);
                if (unitStringNcase.equals("xx-small"))
                {
                    size = FontSize.xXSmall;
                    return;
                }
                if (unitStringNcase.equals("x-small"))
                {
                    size = FontSize.xSmall;
                    return;
                }
                if (unitStringNcase.equals("x-large"))
                {
                    size = FontSize.xLarge;
                    return;
                }
                if (unitStringNcase.equals("xx-large"))
                {
                    size = FontSize.xXLarge;
                    return;
                }
            }
            else if (firstChar == 's')
            {
                String unitStringNcase = unitString.toLowerCase(locale);
                if (unitStringNcase.equals("small"))
                {
                    size = FontSize.small;
                    return;
                }
                if (unitStringNcase.equals("smaller"))
                {
                    size = FontSize.smaller;
                    return;
                }
            }
            else if (firstChar == 'l')
            {
                String unitStringNcase = unitString.toLowerCase(locale);
                if (unitStringNcase.equals("large"))
                {
                    size = FontSize.large;
                    return;
                }
                if (unitStringNcase.equals("larger"))
                {
                    size = FontSize.larger;
                    return;
                }
            }
            else if (firstChar == 'm')
            {
                String unitStringNcase = unitString.toLowerCase(locale);
                if (unitStringNcase.equals("medium"))
                {
                    size = FontSize.medium;
                    return;
                }
            }
            // Anything that is not a keyword is handed to Unit. A parse failure propagates as
            // ReportSDKExceptionBase.
            unit = new Unit(unitString, locale, UnitType.defaultType);
            size = FontSize.asUnit;
        }
    }

    /**
     * Compares two FontUnits for equality.
     */
    public boolean equals(Object obj)
    {
        if ((obj == null) || !(obj instanceof FontUnit))
        {
            return false;
        }
        FontUnit fu = (FontUnit)obj;
        // Unit is compared with equals. hashCode is not overridden.
        if ((fu.size == size) && (fu.unit == null ? unit == null : fu.unit.equals(unit)))
        {
            return true;
        }
        return false;
    }

    /**
     * get the size attribute of this font unit
     * @return size
     */
    FontSize getSize()
    {
        return size;
    }

    /**
     * get the unit attribute of this font unit
     * @return the unit
     */
    Unit getUnit()
    {
        return unit;
    }

    /**
     * @return true for not set
     */
    boolean isNotSet()
    {
        return size == FontSize.notSet;
    }


    /**
     * Convert unitString to a FontUnit.
     * @return a FontUnit coressponding to the specified string representation.
     * @param unitString a string representation of a font unit
     */
    static FontUnit parse(String unitString) throws ReportSDKExceptionBase
    {
        return new FontUnit(unitString);
    }

    /**
     * Convert unitString to a FontUnit.
     * @return a FontUnit coressponding to the specified string representation.
     * @param unitString a string representation of a font unit
     * @param locale the locale object to be used for locale specific parsing
     */
    static FontUnit parse(String unitString, Locale locale) throws ReportSDKExceptionBase
    {
        return new FontUnit(unitString, locale);
    }

    /**
     * Create a FontUnit from a unit size.
     * @return a FontUnit with the given unit size.
     * @param size The unit size.
     */
    static FontUnit ofUnit(int size)
    {
        return new FontUnit(size);
    }

    /**
     * converter method to format a given font unit to string for default locale
     * @return the string representation of this font unit
     */
    public String toString()
    {
        // Passes a null locale through to Unit.format.
        return format((Locale)null);
    }

    /**
     * converter method to format a given font unit to string for a specified locale
     * @param locale specified locale which contains the font unit
     * @return the string representation of this font unit
     */
    String format(Locale locale)
    {
        // The notSet case returns an empty string.
        String unitString = new String();
        if (isNotSet())
        {
            return unitString;
        }

        String result;
        switch (size.getValue())
        {
            case FontSize._AsUnit :
                result = unit.format(locale);
                break;

            case FontSize._XSmall :
                result = "X-Small";
                break;

            case FontSize._XXSmall :
                result = "XX-Small";
                break;

            case FontSize._XLarge :
                result = "X-Large";
                break;

            case FontSize._XXLarge :
                result = "XX-Large";
                break;

            // Small, Medium, Large, Smaller and Larger are named here; any other size comes out
            // as its numeric code.
            default :
                if (size == FontSize.small) result = "Small";
                else if (size == FontSize.medium) result = "Medium";
                else if (size == FontSize.large) result = "Large";
                else if (size == FontSize.smaller) result = "Smaller";
                else if (size == FontSize.larger) result = "Larger";
                else result = Integer.toString(size.getValue());
        }

        return result;
    }

    private FontSize size;
    private Unit unit;

    static public final FontUnit empty = new FontUnit();
    static public final FontUnit smaller = new FontUnit(FontSize.smaller);
    static public final FontUnit larger = new FontUnit(FontSize.larger);
    static public final FontUnit xXSmall = new FontUnit(FontSize.xXSmall);
    /**
     * The name sSmall holds the xSmall size.
     */
    static public final FontUnit sSmall = new FontUnit(FontSize.xSmall);
    static public final FontUnit small = new FontUnit(FontSize.small);
    static public final FontUnit large = new FontUnit(FontSize.large);
    static public final FontUnit xLarge = new FontUnit(FontSize.xLarge);
    static public final FontUnit xXLarge = new FontUnit(FontSize.xXLarge);
}
