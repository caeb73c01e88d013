// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.prompting;

/**
 * The prompting info provider as the prompting engine takes it; the same object serves the
 * list-of-values panel through the runtime interface.
 */
public interface IPromptingInfoProvider extends com.torvevia.prompting.objectmodel.runtime.IPromptingInfoProvider {
}
