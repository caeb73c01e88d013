// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.data;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class ParameterFieldDiscreteValue implements IParameterFieldDiscreteValue, Serializable {
    private static final long serialVersionUID = 1L;

    private Object value;
    private String description;

    public ParameterFieldDiscreteValue() {
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String displayText(Locale locale) {
        return formatValue(value, locale);
    }

    // Numbers and dates in the locale's default form, anything else through toString; null is "".
    static String formatValue(Object value, Locale locale) {
        if (value == null) {
            return "";
        }
        Locale loc = locale == null ? Locale.getDefault() : locale;
        if (value instanceof Number) {
            return NumberFormat.getInstance(loc).format(value);
        }
        if (value instanceof Date) {
            return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, loc).format((Date) value);
        }
        return value.toString();
    }

    public Object clone(boolean deep) {
        ParameterFieldDiscreteValue copy = new ParameterFieldDiscreteValue();
        copy.value = (deep && value instanceof Date) ? new Date(((Date) value).getTime()) : value;
        copy.description = description;
        return copy;
    }

    public boolean equals(Object other) {
        if (!(other instanceof ParameterFieldDiscreteValue)) {
            return false;
        }
        ParameterFieldDiscreteValue that = (ParameterFieldDiscreteValue) other;
        return Objects.equals(value, that.value) && Objects.equals(description, that.description);
    }

    public int hashCode() {
        return Objects.hash(value, description);
    }
}
