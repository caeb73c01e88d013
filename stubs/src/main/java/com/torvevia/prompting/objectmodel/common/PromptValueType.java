// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.torvevia.prompting.objectmodel.common;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Value type of a prompt, an enum-like type compared with ==. Codes: 0 number, 1 currency,
 * 2 boolean, 3 date, 4 string, 5 dateTime, 6 time.
 */
public final class PromptValueType implements Serializable {

    public static final int _number = 0;
    public static final int _currency = 1;
    public static final int _boolean = 2;
    public static final int _date = 3;
    public static final int _string = 4;
    public static final int _dateTime = 5;
    public static final int _time = 6;

    private static final PromptValueType[] ALL = new PromptValueType[7];

    public static final PromptValueType number = new PromptValueType(_number, "number");
    public static final PromptValueType currency = new PromptValueType(_currency, "currency");
    public static final PromptValueType bool = new PromptValueType(_boolean, "boolean");
    public static final PromptValueType date = new PromptValueType(_date, "date");
    public static final PromptValueType string = new PromptValueType(_string, "string");
    public static final PromptValueType dateTime = new PromptValueType(_dateTime, "dateTime");
    public static final PromptValueType time = new PromptValueType(_time, "time");

    private final int value;
    private final String name;

    private PromptValueType(int value, String name) {
        this.value = value;
        this.name = name;
        ALL[value] = this;
    }

    public int value() {
        return value;
    }

    public String toString() {
        return name;
    }

    private Object readResolve() throws ObjectStreamException {
        return ALL[value];
    }
}
