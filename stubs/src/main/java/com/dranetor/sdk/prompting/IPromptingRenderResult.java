// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.prompting;

/**
 * What the prompting engine rendered for the user.
 */
public interface IPromptingRenderResult {
}
