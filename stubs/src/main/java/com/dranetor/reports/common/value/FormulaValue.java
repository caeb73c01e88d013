// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.reports.common.value;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Objects;

import com.torvevia.prompting.objectmodel.common.PromptValueType;

/**
 * A typed value as formulas see it. Numbers and currency amounts are held as BigDecimal without
 * trailing zeros, booleans as Boolean, dates, date-times and times as java.util.Date, strings as
 * String. RangeValue is the range form.
 */
public class FormulaValue implements Serializable {

    private final PromptValueType type;
    private final Object value;

    public FormulaValue(PromptValueType type, Object value) {
        this.type = type;
        this.value = normalize(value);
    }

    public PromptValueType getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

    private static Object normalize(Object value) {
        if (value instanceof BigDecimal) {
            BigDecimal d = (BigDecimal) value;
            return d.signum() == 0 ? BigDecimal.ZERO : d.stripTrailingZeros();
        }
        return value;
    }

    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        FormulaValue other = (FormulaValue) o;
        return type == other.type && Objects.equals(value, other.value);
    }

    public int hashCode() {
        return Objects.hash(type, value);
    }

    public String toString() {
        return type + ":" + value;
    }
}
