// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.prompting;

/**
 * A prompting page rendered as HTML.
 */
public interface IPromptingHTMLRenderResult extends IPromptingRenderResult {

    String getHTML();
}
