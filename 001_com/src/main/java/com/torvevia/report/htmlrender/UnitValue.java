/*
 * Represents a CSS length as a number plus a unit kind, where ElementKind.ONE to NINE stand for
 * px, pt, pc, in, mm, cm, %, em and ex, or represents a null state marked by a null unit. Values
 * come either from numeric constructors, where pixel amounts are truncated to whole numbers, or
 * from strings such as "12.5pt" parsed with a locale's number format. They go back out through
 * toString, which ignores locale, or format2, which uses it. Every constructor that takes a double
 * or a string rejects magnitudes outside the int range with IllegalArgumentException.
 */
package com.torvevia.report.htmlrender;

import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.torvevia.report.web.shared.WebReportingException;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

class UnitValue
{

    //================ Static Members ================
    public static final UnitValue ZERO = new UnitValue();
        
    //================ Private Members ================
    private double value;
    /**
     * A null unit is what marks a null value; isNull, getUnit, toString and format2 all test it.
     */
    private ElementKind unit;


    //================ Constructors ================
    UnitValue()                             {} /* creates a null value */
    
    UnitValue( double pixelValue )
    {
        // The range check comes before the cast because casting a too-large double to int would
        // clamp silently. The amount is then truncated toward zero, so 12.7 becomes 12 and -3.9
        // becomes -3.
        if( pixelValue < Integer.MIN_VALUE || pixelValue > Integer.MAX_VALUE )
        {
            Object[] args = new Object[1];
            args[0] = new Double( pixelValue );
            throw new java.lang.IllegalArgumentException(CrystalReportViewerResourceManager.getStringWithParams("Error_UnitValueOutOfRange", Locale.getDefault(), args));
        }

        this.value = (int)pixelValue;      
        this.unit = ElementKind.ONE; /* default unit is pixels */
    }
    
    UnitValue( double value, ElementKind unitType )
    {
        if( value < Integer.MIN_VALUE || value > Integer.MAX_VALUE )
        {
            Object[] args = new Object[1];
            args[0] = new Double( value );
            throw new java.lang.IllegalArgumentException(CrystalReportViewerResourceManager.getStringWithParams("Error_UnitValueOutOfRange", Locale.getDefault(), args));
        }

        // Only pixels lose their fraction; 2.5 in another unit, such as points, stays 2.5.
        if( unitType == ElementKind.ONE )
            this.value = (int)value;
        else
            this.value = value;
        this.unit = unitType;
    }

    UnitValue( int pixelValue )
    {
        /* Don't error check because short and int are definitely in range. */
        this.value = pixelValue;
        this.unit = ElementKind.ONE; /* default unit is pixels */
    }
    
    UnitValue( String valueWithUnit ) throws ReportSDKExceptionBase
    {
        this( valueWithUnit, Locale.getDefault(), ElementKind.ONE);
    }
    
    UnitValue( String valueWithUnit, Locale localeObj ) throws ReportSDKExceptionBase
    {
        this( valueWithUnit, localeObj, ElementKind.ONE);
    }

    /**
        Constructs a UnitValue and parses the contents of the supplied 'valueWithUnit' string
        for a number and units if present. If no units were available, then the
        'defaultUnit' argument is used.
        @param valueWithUnit if null or empty, a null value is created.
        @param localeObj if null, the default locale is used.
        @param defaultUnit unit used when the string contains none.
        @throws IllegalArgumentException if 'valueWithUnit' contains an invalid unit
    */
    UnitValue( String valueWithUnit, Locale localeObj, ElementKind defaultUnit) throws ReportSDKExceptionBase
    {
        // Null or empty input yields a null value instead of an error.
        if (valueWithUnit == null || valueWithUnit.length() == 0)
        {
            this.value = 0;
            this.unit = null;
            return;
        }
        
        if (localeObj == null)
        {
            localeObj = Locale.getDefault();
        }

        // Strip surrounding whitespace and make unit identifiers lowercase.
        String trimmedValue = valueWithUnit.trim().toLowerCase();

        int         charLength = trimmedValue.length();
        
        int lastNumberIndex = -1;

        // Find the end of the leading numeric part.
        for (int i = 0; i < charLength; i++)
        {
            // Digits, '-', '.' and ',' all count as number characters wherever they appear, so
            // "12.5pt" ends at index 3 and leaves "pt". The locale's format later decides what ','
            // and '.' mean.
            char           ch = trimmedValue.charAt(i);
            if (( ch < '0' || ch > '9' ) && ch != '-' && ch != '.' && ch != ',')
                break;
            lastNumberIndex = i;
        }

        // Input with no leading number character, such as "px" or "auto", throws
        // IllegalArgumentException with no message.
        if (lastNumberIndex == -1)
        {
            throw new IllegalArgumentException();
        }

        ElementKind tempUnit = null;

        // A unit part exists only if characters follow the number. It is trimmed again so that "12
        // pt" works, and the earlier lowercasing lets "12PT" match as well.
        if (lastNumberIndex < charLength-1 )
        {
            String unitStr = trimmedValue.substring(lastNumberIndex + 1);
            tempUnit = parseUnit(unitStr.trim());
        }
        else
        {
            //we didnt find any units, so use the default one.
            tempUnit = defaultUnit;
        }

        // The unit is assigned before the number is parsed, so the catch block below has to clear
        // it again when parsing fails.
        unit = tempUnit;

        try
        {
            // Pixels keep only the integer part, so "12.7px" stores 12, while other units keep the
            // fraction. With Locale.GERMANY, "1,5cm" parses as 1.5.
            if (tempUnit == ElementKind.ONE )
            {
                // pixel unit value arrive as integers.
                NumberFormat nf = NumberFormat.getNumberInstance(localeObj);
                String substr = trimmedValue.substring(0, lastNumberIndex + 1);
                value = nf.parse(substr).intValue();
            } 
            else // default
            {
                DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(localeObj);
                value = df.parse(trimmedValue.substring(0, lastNumberIndex + 1)).doubleValue();
            }
            
            // Only ParseException is caught below, so this IllegalArgumentException propagates to
            // the caller, for example for "3000000000pt".
            if( value < Integer.MIN_VALUE || value > Integer.MAX_VALUE )
            {
                Object[] args = new Object[1];
                args[0] = new Double( value );
                throw new java.lang.IllegalArgumentException(CrystalReportViewerResourceManager.getStringWithParams("Error_UnitValueOutOfRange", localeObj, args));
            }
        }
        catch (ParseException e)
        {
            // Reached when the numeric prefix does not begin with anything the locale format can
            // read. The fields are reset to the null state, and the original untrimmed input is
            // put into the Error_InvalidValue message.
            this.value = 0;
            unit = null;

            // If unable to parse, report an invalid value
            Object[]    args = new Object[1];
            args[0] = valueWithUnit;

            WebReportingException.throwWebReportingException(0, CrystalReportViewerResourceManager.getStringWithParams("Error_InvalidValue", localeObj, args), e);       
        }
    }    

    //================ Public Methods ================
    public boolean equals( Object otherObj )
    {
        if( otherObj == null || !(otherObj instanceof UnitValue) )
            return false;
        
        UnitValue otherObject = (UnitValue)otherObj;
        // Equality needs the same unit and exactly the same stored double, so 1in and 96px are
        // unequal. new UnitValue(12) and new UnitValue(12.7) are equal, since both store 12.
        return (otherObject.unit == this.unit && otherObject.value == this.value);
    }
    
    private static String unitSuffix( ElementKind unit )
    {
        // Return the CSS unit string suffix for the given unit.
        // Returns an empty string if the unit is unknown.
        
        if (unit == ElementKind.ONE)        // pixels
            return "px";
        else if (unit == ElementKind.TWO)   // points
            return "pt";
        else if (unit == ElementKind.THREE) // picas
            return "pc";
        else if (unit == ElementKind.FOUR)  // inches
            return "in";
        else if (unit == ElementKind.FIVE)  // millimeters
            return "mm";
        else if (unit == ElementKind.SIX)   // centimeters
            return "cm";
        else if (unit == ElementKind.SEVEN) // percent
            return "%";
        else if (unit == ElementKind.EIGHT) // ems
            return "em";
        else if (unit == ElementKind.NINE)  // x-height
            return "ex";

        // Not a known unit.
        return new String();
    }
    
    //================ Getters ================
    ElementKind getUnit()      { return isNull() ? ElementKind.ONE : unit; }
    /**
     * Returns 0 for a null value, even though getUnit() reports pixels for it.
     */
    double getValue()           { return value; } 
    boolean isNull()            { return unit == null; }

    //================ Public Methods ================
    static UnitValue parse3( String valueWithUnit ) throws ReportSDKExceptionBase
    {
        // Parses with the default locale and falls back to pixels when the string has no unit, so
        // "12" gives 12px.
        return new UnitValue( valueWithUnit );
    }
    
    static UnitValue parse2( String valueWithUnit, Locale localeObj ) throws ReportSDKExceptionBase
    {
        return new UnitValue( valueWithUnit, localeObj );
    }
    
    static UnitValue fromPercent( double val )
    {
        return new UnitValue( val, ElementKind.SEVEN );
    }
    
    static UnitValue fromPixels( int val )
    {
        return new UnitValue( val );
    }
    
    static UnitValue fromPoints( int val )
    {
        return new UnitValue( val, ElementKind.TWO );
    }
    
    public String toString()
    {
        if( isNull() )
            return new String();
        
        // Non-pixel values go through float, so 2 inches prints as "2.0in" and precision beyond
        // about seven significant digits is lost. Pixels print as whole numbers such as "12px".
        String  stringValue;

        // pixels are represented as integers
        if( unit == ElementKind.ONE )
            stringValue = Integer.toString( (int)value );
        else
            stringValue = Float.toString( (float)value );

        return (new StringBuffer()).append(stringValue).append(unitSuffix(unit)).toString();
    }
    
    String format2( Locale localeObj )
    {
        if( isNull() )
            return new String();
        
        String  stringValue;
        
        // pixels are represented as integers
        if( unit == ElementKind.ONE )
        {
            // Uses the locale's grouping and separators, so in Locale.US 1234 pixels gives
            // "1,234px".
            NumberFormat nf = NumberFormat.getNumberInstance(localeObj);
            stringValue = nf.format( (int)value );
        }
        else // default
        {
            // The default instance keeps at most three fraction digits, so 1.23456 cm gives
            // "1.235cm" in Locale.US, and 1.5 cm gives "1,5cm" in Locale.GERMANY.
            DecimalFormat df = (DecimalFormat)NumberFormat.getInstance(localeObj);
            stringValue = df.format( (float)value );
        }
        
        return (new StringBuffer()).append(stringValue).append(unitSuffix(unit)).toString();
    }    

    //================ Private Methods ================
    private static ElementKind parseUnit( String unitStr )
    {
        // Matching is exact and case-sensitive, so callers must pass lowercase text, as the
        // constructor does.
        if( unitStr != null && unitStr.length() > 0 )
        {
            if( unitStr.equals("px") )
                return ElementKind.ONE;
            else if( unitStr.equals("pt") )
                return ElementKind.TWO;
            else if( unitStr.equals("%") )
                return ElementKind.SEVEN;
            else if( unitStr.equals("pc") )
                return ElementKind.THREE;
            else if( unitStr.equals("in") )
                return ElementKind.FOUR;
            else if( unitStr.equals("mm") )
                return ElementKind.FIVE;
            else if( unitStr.equals("cm") )
                return ElementKind.SIX;
            else if( unitStr.equals("em") )
                return ElementKind.EIGHT;
            else if( unitStr.equals("ex") )
                return ElementKind.NINE;

            // Any other non-empty text, such as "pts" or "deg", throws IllegalArgumentException
            // naming the rejected unit.
            Object[]    args = new Object[1];
            args[0] = unitStr;
            throw new java.lang.IllegalArgumentException(CrystalReportViewerResourceManager.getStringWithParams("Error_InvalidUnitValue", Locale.getDefault(), args));
        }

        // Null or empty unit text means pixels.
        return ElementKind.ONE;
    }
    
}; // UnitValue
