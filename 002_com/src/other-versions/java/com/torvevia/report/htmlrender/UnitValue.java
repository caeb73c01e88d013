/*
 * Holds a length as a number plus an ElementKind unit and converts it to and from text such as
 * "12px" or "12.5pt". Parsing splits a leading numeric run from a suffix, which parseUnit maps to
 * a kind; toString and format2 map it back through unitSuffix. Pixel values (FOR_KIND) are stored
 * as whole numbers while other units keep fractions, and numeric input outside the int range is
 * rejected. A null unit marks an empty value that prints as an empty string.
 */
package com.torvevia.report.htmlrender;

import com.torvevia.report.web.shared.CrystalReportViewerResourceManager;
import com.torvevia.report.web.shared.WebReportingException;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

class UnitValue {

    /**
     * Built with no arguments, so its unit is null and it is empty with value 0.
     */
    static final UnitValue DEFAULT = new UnitValue();

    private double value;
    private ElementKind unit;

    UnitValue() {
    

    }

    UnitValue(double pixels) {
        // The range check comes before the cast because casting an out-of-range double to int
        // would silently clamp it.
        if ((pixels < Integer.MIN_VALUE) || (pixels > Integer.MAX_VALUE)) {
            Object args[] = {new Double(pixels)};
            throw 
new IllegalArgumentException(CrystalReportViewerResourceManager
            .getStringWithParams(
            "Error_UnitValueOutOfRange",
            Locale.getDefault(),
            args));
        } 
        // The cast truncates toward zero, so 12.7 becomes 12 and -3.9 becomes -3.
        value = (int) pixels;
        unit = ElementKind.FOR_KIND;

    }

    UnitValue(int pixels) {
        value = pixels;
        unit = ElementKind.FOR_KIND;

    }

    UnitValue(double value, ElementKind unit) {
        if ((value < Integer.MIN_VALUE) || (value > Integer.MAX_VALUE)) {
            Object args[] = {new Double(value)};
            throw 
new IllegalArgumentException(CrystalReportViewerResourceManager
            .getStringWithParams(
            "Error_UnitValueOutOfRange",
            Locale.getDefault(),
            args));
        } 
        // Only pixel values are truncated; (2.5, VOID_KIND) keeps 2.5.
        if (unit == ElementKind.FOR_KIND) {
            this.value = (int) value;

        } else {
            this.value = value;
        }
        this.unit = unit;
    }

    UnitValue(String str) throws ReportSDKExceptionBase {
        this(str, Locale.getDefault(), ElementKind.FOR_KIND);

    }

    UnitValue(String str, Locale loc)
            throws ReportSDKExceptionBase {
        this(str, loc, ElementKind.FOR_KIND);
    }    
    
    UnitValue(String str, Locale loc, ElementKind defUnit)
            throws ReportSDKExceptionBase {
        // A null or empty string gives an empty value rather than an error.
        if ((str == null) || (str.length() == 0)) {
            value = 0;
            unit = null;
        } else {
            if (loc == null) {
                loc = Locale.getDefault();
            }
            // Lowercasing lets "12PX" match the lowercase suffixes in parseUnit.
            String text = str.trim().toLowerCase();
            int len = text.length();
            int nlen = -1;
            // find the end of the leading numeric part
            for (int i = 0; i < len; ++i) {
                char c = text.charAt(i);
                // nlen ends at the last character of the leading run; for "12.5 pt" it is 3, so
                // "12.5" is the number and "pt" the unit.
                if ((('0' <= c) && (c <= '9')) || (c == '-') || (c == '.')
                        || (c == ',')) {
                    nlen = i;
                } else {
                    break;
                }
            }
            // A string with no leading numeric character, such as "px", throws without a message;
            // an all-numeric string takes defUnit.
            if (nlen == -1) {
                throw new IllegalArgumentException();
            } else if (nlen < (len - 1)) {
                unit = parseUnit(text.substring(nlen + 1).trim());
            } else {
                unit = defUnit;
            }
            try {
                // Both branches parse with the locale's separators; pixels keep only the integer
                // part ("10.9px" stores 10), other units keep the double.
                if (unit == ElementKind.FOR_KIND) {
                    Number val = NumberFormat.getNumberInstance(loc).parse(
                            text.substring(0, nlen + 1));
                    value = val.intValue();
                } else {
                    DecimalFormat fmt = (DecimalFormat) NumberFormat
                            .getInstance(loc);
                    Number val = fmt
                            .parse(text.substring(0, nlen + 1));
                    value = val.doubleValue();
                }
                // The int range also limits parsed text, so "3000000000px" is rejected.
                if ((value < Integer.MIN_VALUE) || (value > Integer.MAX_VALUE)) {
                    Object args[] = {new Double(value)};
                    throw new IllegalArgumentException(
                CrystalReportViewerResourceManager
                            .getStringWithParams(
                            "Error_UnitValueOutOfRange", loc,
                            args));
                }
            } catch (ParseException e) {
                // The fields return to the empty state before the error goes to
                // WebReportingException.
                value = 0;
                unit = null;
                Object args[] = {str};
                WebReportingException
                        .throwWebReportingException(0,
                CrystalReportViewerResourceManager
                                .getStringWithParams(
                                "Error_InvalidValue",
                                loc, args), e);
            }
        }
    }    

    @Override
    public boolean equals(Object obj) {
        if ((obj != null) && (obj instanceof UnitValue)) {
            UnitValue o2d = (UnitValue) obj;
            // Units are compared by reference and values exactly, so 1in and 96px differ while any
            // two empty values are equal.
            if ((o2d.unit == unit) && (o2d.value == value)) {
                return true;
            } 
    
        } 
        return false;
    }

    private static String unitSuffix(ElementKind unit) {
        if (unit == ElementKind.FOR_KIND) {
            return "px";
        } else {
            if (unit == ElementKind.VOID_KIND) {
                return "pt";
            } else if (unit == ElementKind.CASE_KIND) {
                return "pc";
            } else if (unit == ElementKind.FIELD_KIND) {
                return "in";
            } else if (unit == ElementKind.CLASS_KIND) {
                return "mm";
            } else if (unit == ElementKind.BYTE_KIND) {
                return "cm";
            } else if (unit == ElementKind.GOTO_KIND) {
                return "%";
            } else if (unit == ElementKind.DO_KIND) {
                return "em";
            } else if (unit == ElementKind.ELSE_KIND) {
                return "ex";
            } 
    
        } 
        // A unit not listed above gets an empty suffix.
        return new String();
    }

    ElementKind getUnit() {
        // Empty values report pixels, so callers always receive a unit.
        return (isEmpty()) ? (ElementKind.FOR_KIND) : (unit);
    }

    private static ElementKind parseUnit(String str) {
        if ((str != null) && (str.length() > 0)) {
            if (str.equals("px")) {
                return ElementKind.FOR_KIND;
            } else if (str.equals("pt")) {
                return ElementKind.VOID_KIND;
            } else if (str.equals("%")) {
                return ElementKind.GOTO_KIND;
            } else if (str.equals("pc")) {
                return ElementKind.CASE_KIND;
            } else if (str.equals("in")) {
                return ElementKind.FIELD_KIND;
            } else if (str.equals("mm")) {
                return ElementKind.CLASS_KIND;
            } else if (str.equals("cm")) {
                return ElementKind.BYTE_KIND;
            } else if (str.equals("em")) {
                return ElementKind.DO_KIND;
            } else if (str.equals("ex")) {
                return ElementKind.ELSE_KIND;
            } else {
                // Any other suffix, for example "vw", is rejected.
                Object args[] = {str};
                throw 
new IllegalArgumentException(CrystalReportViewerResourceManager
                .getStringWithParams(
                "Error_InvalidUnitValue",
                Locale.getDefault(),
                args));
            } 
    
        } else {
            return ElementKind.FOR_KIND;
        } 
    }

    double getValue() {
        return value;
    }

    boolean isEmpty() {
        return (unit == null);
    }

    static UnitValue parse2(String str)
            throws ReportSDKExceptionBase {
        return new UnitValue(str);
    }


    static UnitValue parse2(String str, Locale loc)
            throws ReportSDKExceptionBase {
        return new UnitValue(str, loc);
    }


    static UnitValue ofPercent(double d) {
        return new UnitValue(d, ElementKind.GOTO_KIND);
    }

    static UnitValue ofPixels(int i) {
        return new UnitValue(i);
    }

    static UnitValue ofPoints(int i) {
        return new UnitValue(i, ElementKind.VOID_KIND);
    }

    @Override
    public String toString() {
        if (isEmpty()) {
            return new String();
        } 
        String val;
        if (unit == ElementKind.FOR_KIND) {
            // Pixels print as integers ("10px"); other units go through Float.toString, so 3 pt
            // prints "3.0pt".
            val = Integer.toString((int) value);
        } else {
            val = Float.toString((float) value);
        }
        return val + unitSuffix(unit);
    }


    String format2(Locale loc) {
        if (isEmpty()) {
            return new String();
        } 
        String str;
        if (unit == ElementKind.FOR_KIND) {
            // Same layout as toString with locale separators; 1234.5 pt under Locale.GERMANY gives
            // "1.234,5pt".
            str = NumberFormat.getNumberInstance(loc).format(
                    (int) value);
        } else {
            str = ((DecimalFormat) NumberFormat.getInstance(loc))
                    .format((float) value);
        }
        return str + unitSuffix(unit);
    }
}
