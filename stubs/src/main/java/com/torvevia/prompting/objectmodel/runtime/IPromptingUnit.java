// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.torvevia.prompting.objectmodel.runtime;

import java.util.UUID;

/**
 * A group of prompts answered together, backed by one list-of-values network.
 */
public interface IPromptingUnit {

    String getName();

    UUID getLOVNetworkUUID();
}
