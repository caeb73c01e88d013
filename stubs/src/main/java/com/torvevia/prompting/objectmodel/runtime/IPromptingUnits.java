// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.torvevia.prompting.objectmodel.runtime;

import java.util.UUID;

/**
 * The prompting units of a report.
 */
public interface IPromptingUnits {

    int size();

    IPromptingUnit get(int index);

    /** The unit whose list-of-values network has this UUID, or null. */
    IPromptingUnit find(UUID lovNetworkUUID);
}
