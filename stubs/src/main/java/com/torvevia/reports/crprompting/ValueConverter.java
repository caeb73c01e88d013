// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.torvevia.reports.crprompting;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

import com.dranetor.reports.common.value.FormulaValue;
import com.dranetor.reports.common.value.RangeValue;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.IParameterField;
import com.dranetor.sdk.occa.report.data.IParameterFieldDiscreteValue;
import com.dranetor.sdk.occa.report.data.IParameterFieldRangeValue;
import com.dranetor.sdk.occa.report.data.RangeValueBoundType;
import com.dranetor.sdk.occa.report.data.Values;
import com.torvevia.prompting.objectmodel.common.IPromptValue;
import com.torvevia.prompting.objectmodel.common.PromptValueList;
import com.torvevia.prompting.objectmodel.common.PromptValueType;

/**
 * Converts prompt values between text and typed values. The text forms are the ones the viewer
 * exchanges with its prompt panels: numbers and currency as plain decimals ("-1234.5"), booleans
 * as "true"/"false", dates as "Date(2003,1,13)", date-times as "DateTime(2003,1,13,14,5,0)" and
 * times as "Time(14,5,0)" (months from 1, hours 0-23), strings unchanged. Text that does not fit
 * the type converts to null.
 */
public final class ValueConverter {

    private ValueConverter() {
    }

    /**
     * The typed value of text, or of a value object (Number, Boolean, Date, String), for the
     * type; null when it does not convert.
     */
    public static FormulaValue getFormulaValue(PromptValueType type, Object value) {
        if (type == null || value == null) {
            return null;
        }
        Object typed = value instanceof String ? parse(type, (String) value) : coerce(type, value);
        return typed == null ? null : new FormulaValue(type, typed);
    }

    /**
     * The typed value of text given for a plain (not hierarchy member) value; null when it does
     * not convert.
     */
    public static FormulaValue getNonMemberFormulaValue(PromptValueType type, String text) {
        return getFormulaValue(type, text);
    }

    /**
     * A discrete prompt value of text or of a value object; null when it does not convert.
     */
    public static CRPromptValue getPromptValue(PromptValueType type, Object value) {
        FormulaValue fv = getFormulaValue(type, value);
        return fv == null ? null : new CRPromptValue.Discrete(fv, null, null, false);
    }

    /**
     * A discrete prompt value from text, with an optional string description, the values above it
     * in a hierarchy (or null) and whether it is a member of one; null when the text does not
     * convert.
     */
    public static IPromptValue.IDiscrete getDiscretePromptValue(PromptValueType type, String value,
            String description, IPromptValue.IPromptValueList ancestors, boolean isMember) {
        FormulaValue fv = getFormulaValue(type, value);
        if (fv == null) {
            return null;
        }
        IPromptValue desc = description == null
                ? null : new CRPromptValue.Discrete(new FormulaValue(PromptValueType.string, description), null, null, false);
        return new CRPromptValue.Discrete(fv, desc, ancestors, isMember);
    }

    /**
     * The text form of a prompt value; "" for null. A range is written as its ends in brackets,
     * "[" or "]" for an included end and "(" or ")" for an excluded one, e.g. "[1..5)".
     */
    public static String getIValueString(IPromptValue value) {
        if (value == null || value.isNull()) {
            return "";
        }
        if (value instanceof IPromptValue.IRange) {
            IPromptValue.IRange range = (IPromptValue.IRange) value;
            return (range.includeStart() ? "[" : "(") + getIValueString(range.getStartValue()) + ".."
                    + getIValueString(range.getEndValue()) + (range.includeEnd() ? "]" : ")");
        }
        if (value instanceof CRPromptValue.Discrete) {
            FormulaValue fv = ((CRPromptValue.Discrete) value).getFormulaValue();
            return format(fv.getType(), fv.getValue());
        }
        return value.toString();
    }

    /**
     * The current values of a parameter field as prompt values of the matching prompt type;
     * null when the field has none.
     */
    public static IPromptValue.IPromptValueList getPromptValues(IParameterField field) {
        if (field == null || field.getCurrentValues() == null) {
            return null;
        }
        PromptValueType type = toPromptValueType(field.getType());
        Values values = field.getCurrentValues();
        PromptValueList list = new PromptValueList();
        for (int i = 0; i < values.size(); i++) {
            Object v = values.getValue(i);
            if (v instanceof IParameterFieldRangeValue) {
                IParameterFieldRangeValue range = (IParameterFieldRangeValue) v;
                FormulaValue start = range.getLowerBoundType() == RangeValueBoundType.noBound
                        ? null : getFormulaValue(type, range.getBeginValue());
                FormulaValue end = range.getUpperBoundType() == RangeValueBoundType.noBound
                        ? null : getFormulaValue(type, range.getEndValue());
                list.add(CRPromptValue.fromFormulaValue(RangeValue.fromStartAndEndValues(start, end,
                        range.getLowerBoundType() == RangeValueBoundType.inclusive,
                        range.getUpperBoundType() == RangeValueBoundType.inclusive)));
            } else if (v instanceof IParameterFieldDiscreteValue) {
                Object raw = ((IParameterFieldDiscreteValue) v).getValue();
                list.add(raw == null ? CRPromptValue.NULL : getPromptValue(type, raw));
            }
        }
        return list;
    }

    /**
     * The prompt type of a field value type, by its code: 0-6 (integers and number) number,
     * 7 currency, 8 boolean, 9 date, 10 time, 15 dateTime, anything else string.
     */
    static PromptValueType toPromptValueType(FieldValueType type) {
        if (type == null) {
            return PromptValueType.string;
        }
        int code = type.value();
        if (code >= 0 && code <= 6) {
            return PromptValueType.number;
        }
        switch (code) {
            case 7:
                return PromptValueType.currency;
            case 8:
                return PromptValueType.bool;
            case 9:
                return PromptValueType.date;
            case 10:
                return PromptValueType.time;
            case 15:
                return PromptValueType.dateTime;
            default:
                return PromptValueType.string;
        }
    }

    /**
     * A value object as the Java type the prompt type holds, or null.
     */
    static Object coerce(PromptValueType type, Object value) {
        switch (type.value()) {
            case PromptValueType._number:
            case PromptValueType._currency:
                if (value instanceof BigDecimal) {
                    return value;
                }
                if (value instanceof Number) {
                    Number n = (Number) value;
                    if (n instanceof Double || n instanceof Float) {
                        double d = n.doubleValue();
                        return Double.isNaN(d) || Double.isInfinite(d) ? null : BigDecimal.valueOf(d);
                    }
                    return new BigDecimal(n.toString());
                }
                return null;
            case PromptValueType._boolean:
                return value instanceof Boolean ? value : null;
            case PromptValueType._date:
                return value instanceof Date ? dateOnly((Date) value) : null;
            case PromptValueType._time:
                return value instanceof Date ? timeOnly((Date) value) : null;
            case PromptValueType._dateTime:
                return value instanceof Date ? new Date(((Date) value).getTime()) : null;
            default:
                return value.toString();
        }
    }

    /**
     * The value of text in the type's text form, or null.
     */
    static Object parse(PromptValueType type, String text) {
        switch (type.value()) {
            case PromptValueType._number:
            case PromptValueType._currency:
                try {
                    return new BigDecimal(text.trim());
                } catch (NumberFormatException e) {
                    return null;
                }
            case PromptValueType._boolean: {
                String t = text.trim();
                if (t.equalsIgnoreCase("true")) {
                    return Boolean.TRUE;
                }
                if (t.equalsIgnoreCase("false")) {
                    return Boolean.FALSE;
                }
                return null;
            }
            case PromptValueType._date: {
                Date d = parseDateForm(text);
                return d == null ? null : dateOnly(d);
            }
            case PromptValueType._time: {
                Date d = parseDateForm(text);
                return d == null ? null : timeOnly(d);
            }
            case PromptValueType._dateTime:
                return parseDateForm(text);
            default:
                return text;
        }
    }

    /**
     * Reads Date(y,m,d), DateTime(y,m,d,h,mi,s) or Time(h,mi,s), in any letter case and with any
     * spaces; a time alone falls on 1900-01-01. Anything else gives null.
     */
    private static Date parseDateForm(String text) {
        String t = text.replace(" ", "");
        int open = t.indexOf('(');
        if (open < 0 || !t.endsWith(")")) {
            return null;
        }
        String name = t.substring(0, open).toLowerCase();
        String[] parts = t.substring(open + 1, t.length() - 1).split(",", -1);
        int[] n = new int[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                n[i] = Integer.parseInt(parts[i]);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.setLenient(false);
        if (name.equals("date") && n.length == 3) {
            cal.set(n[0], n[1] - 1, n[2]);
        } else if (name.equals("datetime") && n.length == 6) {
            cal.set(n[0], n[1] - 1, n[2], n[3], n[4], n[5]);
        } else if (name.equals("time") && n.length == 3) {
            cal.set(1900, Calendar.JANUARY, 1, n[0], n[1], n[2]);
        } else {
            return null;
        }
        try {
            return cal.getTime();
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * The text form of a typed value.
     */
    static String format(PromptValueType type, Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).toPlainString();
        }
        if (value instanceof Date) {
            Calendar cal = Calendar.getInstance();
            cal.setTime((Date) value);
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH) + 1;
            int day = cal.get(Calendar.DAY_OF_MONTH);
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minute = cal.get(Calendar.MINUTE);
            int second = cal.get(Calendar.SECOND);
            if (type == PromptValueType.date) {
                return "Date(" + year + "," + month + "," + day + ")";
            }
            if (type == PromptValueType.time) {
                return "Time(" + hour + "," + minute + "," + second + ")";
            }
            return "DateTime(" + year + "," + month + "," + day + "," + hour + "," + minute + "," + second + ")";
        }
        return value.toString();
    }

    private static Date dateOnly(Date d) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    private static Date timeOnly(Date d) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        cal.set(1900, Calendar.JANUARY, 1);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }
}
