// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.torvevia.lov;

import java.util.UUID;

import com.torvevia.prompting.exceptions.PromptingException;

/**
 * Serves lists of values to the prompts.
 */
public interface ILOVDataSource {

    /** The list of values with this UUID. */
    ILOVObject getLOVObject(UUID lovObjectUUID);

    /**
     * The rows of the context's prompt's list of values, filtered by the context. Throws
     * PromptingException.DependentPromptMissingValueException when a prompt it depends on has no
     * value.
     */
    ILOVRowset getLOVRowset(ILOVContext context) throws PromptingException;

    /** True when the values are queried from a database; false for a fixed list. */
    boolean isDynamic();
}
