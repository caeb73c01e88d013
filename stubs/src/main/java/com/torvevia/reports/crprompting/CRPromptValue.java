// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.torvevia.reports.crprompting;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

import com.dranetor.reports.common.value.FormulaValue;
import com.dranetor.reports.common.value.RangeValue;
import com.torvevia.prompting.objectmodel.common.IPromptValue;
import com.torvevia.prompting.objectmodel.common.PromptValueType;

/**
 * A prompt value made from formula values: a Discrete value or a Range. Two values are equal
 * when their values (and range ends and inclusion) are equal; descriptions do not count.
 */
public abstract class CRPromptValue implements IPromptValue, Serializable {

    /** The null value. */
    public static final CRPromptValue NULL = new Discrete(null, null, null, false);

    CRPromptValue() {
    }

    /**
     * A Range for a RangeValue, else a Discrete; null gives NULL.
     */
    public static CRPromptValue fromFormulaValue(FormulaValue value) {
        if (value == null) {
            return NULL;
        }
        if (value instanceof RangeValue) {
            RangeValue range = (RangeValue) value;
            return Range.fromDiscreteFormulaValues(range.getStartValue(), range.getEndValue(), null, null,
                    range.includeStart(), range.includeEnd(), false);
        }
        return new Discrete(value, null, null, false);
    }

    /**
     * One value, with an optional description, the values above it in a hierarchy and whether
     * it is a member of one.
     */
    public static class Discrete extends CRPromptValue implements IPromptValue.IDiscrete {

        private final FormulaValue value;
        private final IPromptValue description;
        private final List ancestors;
        private final boolean member;

        public Discrete(FormulaValue value, IPromptValue description, List ancestors, boolean member) {
            this.value = value;
            this.description = description;
            this.ancestors = ancestors;
            this.member = member;
        }

        public FormulaValue getFormulaValue() {
            return value;
        }

        /** The value's type, or null for the null value. */
        public PromptValueType getValueType() {
            return value == null ? null : value.getType();
        }

        public boolean isMember() {
            return member;
        }

        public boolean isNull() {
            return value == null || value.getValue() == null;
        }

        public IPromptValue getDescriptionPromptValue() {
            return description;
        }

        public List getAncestors() {
            return ancestors;
        }

        public boolean equals(Object o) {
            if (!(o instanceof Discrete)) {
                return false;
            }
            Discrete other = (Discrete) o;
            if (isNull() || other.isNull()) {
                return isNull() && other.isNull();
            }
            return value.equals(other.value);
        }

        public int hashCode() {
            return isNull() ? 0 : value.hashCode();
        }

        public String toString() {
            return isNull() ? "NULL" : ValueConverter.getIValueString(this);
        }
    }

    /**
     * A range of two discrete values; a missing end is open.
     */
    public static class Range extends CRPromptValue implements IPromptValue.IRange {

        private final Discrete start;
        private final Discrete end;
        private final boolean includeStart;
        private final boolean includeEnd;

        public Range(Discrete start, Discrete end, boolean includeStart, boolean includeEnd) {
            this.start = start;
            this.end = end;
            this.includeStart = includeStart;
            this.includeEnd = includeEnd;
        }

        /**
         * A range from start and end values and their descriptions (any of them may be null);
         * isMember applies to both ends.
         */
        public static Range fromDiscreteFormulaValues(FormulaValue start, FormulaValue end,
                FormulaValue startDescription, FormulaValue endDescription,
                boolean includeStart, boolean includeEnd, boolean isMember) {
            return new Range(end(start, startDescription, isMember), end(end, endDescription, isMember),
                    includeStart, includeEnd);
        }

        private static Discrete end(FormulaValue value, FormulaValue description, boolean isMember) {
            if (value == null) {
                return null;
            }
            IPromptValue desc = description == null ? null : new Discrete(description, null, null, false);
            return new Discrete(value, desc, null, isMember);
        }

        public IPromptValue.IDiscrete getStartValue() {
            return start;
        }

        public IPromptValue.IDiscrete getEndValue() {
            return end;
        }

        public boolean includeStart() {
            return includeStart;
        }

        public boolean includeEnd() {
            return includeEnd;
        }

        public boolean isNull() {
            return (start == null || start.isNull()) && (end == null || end.isNull());
        }

        /** A range has no description of its own. */
        public IPromptValue getDescriptionPromptValue() {
            return null;
        }

        public boolean equals(Object o) {
            if (!(o instanceof Range)) {
                return false;
            }
            Range other = (Range) o;
            return Objects.equals(start, other.start) && Objects.equals(end, other.end)
                    && includeStart == other.includeStart && includeEnd == other.includeEnd;
        }

        public int hashCode() {
            return Objects.hash(start, end, includeStart, includeEnd);
        }

        public String toString() {
            return ValueConverter.getIValueString(this);
        }
    }
}
