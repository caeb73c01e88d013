// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.reports.common.value;

import java.util.Objects;

/**
 * A range between two formula values; a null end is open.
 */
public class RangeValue extends FormulaValue {

    private final FormulaValue startValue;
    private final FormulaValue endValue;
    private final boolean includeStart;
    private final boolean includeEnd;

    private RangeValue(FormulaValue startValue, FormulaValue endValue, boolean includeStart, boolean includeEnd) {
        super(startValue != null ? startValue.getType() : endValue != null ? endValue.getType() : null, null);
        this.startValue = startValue;
        this.endValue = endValue;
        this.includeStart = includeStart;
        this.includeEnd = includeEnd;
    }

    public static RangeValue fromStartAndEndValues(FormulaValue startValue, FormulaValue endValue,
            boolean includeStart, boolean includeEnd) {
        return new RangeValue(startValue, endValue, includeStart, includeEnd);
    }

    public FormulaValue getStartValue() {
        return startValue;
    }

    public FormulaValue getEndValue() {
        return endValue;
    }

    public boolean includeStart() {
        return includeStart;
    }

    public boolean includeEnd() {
        return includeEnd;
    }

    public boolean equals(Object o) {
        if (!(o instanceof RangeValue)) {
            return false;
        }
        RangeValue other = (RangeValue) o;
        return Objects.equals(startValue, other.startValue) && Objects.equals(endValue, other.endValue)
                && includeStart == other.includeStart && includeEnd == other.includeEnd;
    }

    public int hashCode() {
        return Objects.hash(startValue, endValue, includeStart, includeEnd);
    }

    public String toString() {
        return (includeStart ? "[" : "(") + startValue + ".." + endValue + (includeEnd ? "]" : ")");
    }
}
