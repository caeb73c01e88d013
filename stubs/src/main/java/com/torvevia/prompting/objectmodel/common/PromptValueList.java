// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.torvevia.prompting.objectmodel.common;

import java.util.ArrayList;
import java.util.Collection;

/**
 * An ArrayList of prompt values.
 */
public class PromptValueList extends ArrayList<Object> implements IPromptValue.IPromptValueList {

    public PromptValueList() {
    }

    public PromptValueList(Collection<?> values) {
        super(values);
    }
}
