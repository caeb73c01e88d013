// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.torvevia.lov;

import java.util.List;

import com.torvevia.prompting.objectmodel.common.IPromptValue;
import com.torvevia.prompting.objectmodel.common.PromptValueType;

/**
 * The layout of a list of values: its columns and which one holds the value.
 */
public interface ILOVInfo {

    /** IColumn elements. */
    List getColumns();

    int getValueIndex();

    /** A column. */
    interface IColumn {

        PromptValueType getValueType();
    }

    /** The list-of-values layout as a prompt gives it; the object is an ILOVInfo. */
    interface ILOVMetadata {
    }

    /** A row. */
    interface IRow {

        IPromptValue getValueFromValueColumn();
    }
}
