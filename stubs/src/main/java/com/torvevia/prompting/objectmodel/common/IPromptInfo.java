// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.torvevia.prompting.objectmodel.common;

import com.torvevia.lov.ILOVInfo;

/**
 * What is needed to read prompt values back from the client: the value type, whether values are
 * members of a hierarchy, and the layout of the list of values.
 */
public interface IPromptInfo {

    PromptValueType getValueType();

    boolean isMember();

    ILOVInfo.ILOVMetadata getLOVMetadata();
}
