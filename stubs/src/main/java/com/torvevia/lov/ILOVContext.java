// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.torvevia.lov;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Locale;

/**
 * How a list of values is asked for: filter, locale, case handling and whether the live data
 * source is queried.
 */
public interface ILOVContext {

    void setLocale(Locale locale);

    void setCaseInsensitive(boolean caseInsensitive);

    /** True to query the data source, false to use the values saved with the report. */
    void setFetchLiveData(boolean fetchLiveData);

    /** A filter on the rows. */
    interface ILOVFilterExpression {
    }

    /**
     * How a field is compared with the filter values: equal to one of them, LIKE a pattern in
     * which * matches any text and ? one character, or starting with one of them.
     */
    final class FilterType implements Serializable {
        public static final int _EQUAL_TO = 0;
        public static final int _LIKE = 1;
        public static final int _STARTSWITH = 2;
        public static final FilterType EQUAL_TO = new FilterType(_EQUAL_TO, "EQUAL_TO");
        public static final FilterType LIKE = new FilterType(_LIKE, "LIKE");
        public static final FilterType STARTSWITH = new FilterType(_STARTSWITH, "STARTSWITH");

        private final int value;
        private final String name;

        private FilterType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int value() {
            return value;
        }

        public String toString() {
            return name;
        }

        private Object readResolve() throws ObjectStreamException {
            return value == _EQUAL_TO ? EQUAL_TO : value == _LIKE ? LIKE : STARTSWITH;
        }
    }

    /** How the filters of a compound filter combine; NOT negates its single filter. */
    final class CompoundFilterType implements Serializable {
        public static final int _AND = 0;
        public static final int _OR = 1;
        public static final int _NOT = 2;
        public static final CompoundFilterType AND = new CompoundFilterType(_AND, "AND");
        public static final CompoundFilterType OR = new CompoundFilterType(_OR, "OR");
        public static final CompoundFilterType NOT = new CompoundFilterType(_NOT, "NOT");

        private final int value;
        private final String name;

        private CompoundFilterType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int value() {
            return value;
        }

        public String toString() {
            return name;
        }

        private Object readResolve() throws ObjectStreamException {
            return value == _AND ? AND : value == _OR ? OR : NOT;
        }
    }
}
