// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.prompting;

/**
 * Options of a prompting dialogue.
 */
public interface IPromptingOption {

    IPromptingHTMLRenderOption getRenderOption();
}
