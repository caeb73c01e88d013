// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.torvevia.prompting.objectmodel.common;

import java.util.List;

/**
 * A value given to a prompt: a discrete value or a range.
 */
public interface IPromptValue {

    /** True for the null value, and for a range with no end set. */
    boolean isNull();

    /** The description shown for the value, or null. */
    IPromptValue getDescriptionPromptValue();

    /** One value. */
    interface IDiscrete extends IPromptValue {

        /** For a value in a hierarchy, the values above it from the top (IPromptValue elements); else null. */
        List getAncestors();
    }

    /** A range; a missing end is an open end. */
    interface IRange extends IPromptValue {

        IDiscrete getStartValue();

        IDiscrete getEndValue();

        boolean includeStart();

        boolean includeEnd();
    }

    /** A list of prompt values (IPromptValue elements). */
    interface IPromptValueList extends List<Object> {
    }
}
