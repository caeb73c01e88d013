// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.data;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class ParameterFieldRangeValue implements IParameterFieldRangeValue, Serializable {
    private static final long serialVersionUID = 1L;

    private Object beginValue;
    private Object endValue;
    private RangeValueBoundType lowerBoundType = RangeValueBoundType.inclusive;
    private RangeValueBoundType upperBoundType = RangeValueBoundType.inclusive;
    private String description;

    public ParameterFieldRangeValue() {
    }

    public Object getBeginValue() {
        return beginValue;
    }

    public void setBeginValue(Object value) {
        beginValue = value;
    }

    public Object getEndValue() {
        return endValue;
    }

    public void setEndValue(Object value) {
        endValue = value;
    }

    public RangeValueBoundType getLowerBoundType() {
        return lowerBoundType;
    }

    public void setLowerBoundType(RangeValueBoundType type) {
        lowerBoundType = type;
    }

    public RangeValueBoundType getUpperBoundType() {
        return upperBoundType;
    }

    public void setUpperBoundType(RangeValueBoundType type) {
        upperBoundType = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    // "[a .. b]" with "(" / ")" for exclusive bounds; an unbounded side shows no value.
    public String displayText(Locale locale) {
        StringBuilder text = new StringBuilder();
        text.append(lowerBoundType == RangeValueBoundType.exclusive ? '(' : '[');
        if (lowerBoundType != RangeValueBoundType.noBound) {
            text.append(ParameterFieldDiscreteValue.formatValue(beginValue, locale));
        }
        text.append(" .. ");
        if (upperBoundType != RangeValueBoundType.noBound) {
            text.append(ParameterFieldDiscreteValue.formatValue(endValue, locale));
        }
        text.append(upperBoundType == RangeValueBoundType.exclusive ? ')' : ']');
        return text.toString();
    }

    public Object clone(boolean deep) {
        ParameterFieldRangeValue copy = new ParameterFieldRangeValue();
        copy.beginValue = (deep && beginValue instanceof Date) ? new Date(((Date) beginValue).getTime()) : beginValue;
        copy.endValue = (deep && endValue instanceof Date) ? new Date(((Date) endValue).getTime()) : endValue;
        copy.lowerBoundType = lowerBoundType;
        copy.upperBoundType = upperBoundType;
        copy.description = description;
        return copy;
    }

    public boolean equals(Object other) {
        if (!(other instanceof ParameterFieldRangeValue)) {
            return false;
        }
        ParameterFieldRangeValue that = (ParameterFieldRangeValue) other;
        return Objects.equals(beginValue, that.beginValue) && Objects.equals(endValue, that.endValue)
                && Objects.equals(lowerBoundType, that.lowerBoundType)
                && Objects.equals(upperBoundType, that.upperBoundType)
                && Objects.equals(description, that.description);
    }

    public int hashCode() {
        return Objects.hash(beginValue, endValue, lowerBoundType, upperBoundType, description);
    }
}
