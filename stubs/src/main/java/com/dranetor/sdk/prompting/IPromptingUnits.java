// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.prompting;

/**
 * The prompting units as the prompting engine takes them; the same objects serve the
 * list-of-values panel through the runtime interface.
 */
public interface IPromptingUnits extends com.torvevia.prompting.objectmodel.runtime.IPromptingUnits {
}
