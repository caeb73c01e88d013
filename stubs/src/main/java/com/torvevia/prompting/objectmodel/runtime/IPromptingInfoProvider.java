// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.torvevia.prompting.objectmodel.runtime;

import java.util.UUID;

import com.torvevia.prompting.objectmodel.common.ILOVNetwork;

/**
 * Gives the list-of-values network of a prompting unit.
 */
public interface IPromptingInfoProvider {

    ILOVNetwork getLOVNetwork(UUID lovNetworkUUID);
}
