// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.prompting;

/**
 * The prompting engine failed.
 */
public class PromptingException extends Exception {

    public PromptingException(String message) {
        super(message);
    }

    public PromptingException(String message, Throwable cause) {
        super(message, cause);
    }
}
