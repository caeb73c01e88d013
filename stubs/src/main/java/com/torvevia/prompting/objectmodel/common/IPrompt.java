// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.torvevia.prompting.objectmodel.common;

import java.util.UUID;

/**
 * A prompt of a list-of-values network: what the user is asked for, and the values given.
 */
public interface IPrompt {

    UUID getUUID();

    String getName();

    String getDefaultPromptText();

    PromptValueType getValueType();

    IPromptValue.IPromptValueList getValues();

    void setValues(IPromptValue.IPromptValueList values);

    IPromptValue getMin();

    IPromptValue getMax();

    String getEditMask();

    boolean getAllowCustomValue();

    boolean getAllowDiscreteValue();

    boolean getAllowMultipleValues();

    boolean getAllowRangeValue();

    boolean getNullable();

    boolean getValueRequired();

    boolean isReadOnly();

    /** The list of values that offers choices for this prompt. */
    UUID getLOVObjectUUID();

    /** True when a list of values shows only the descriptions, not the values. */
    boolean getHideLOVValue();
}
