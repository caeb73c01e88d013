// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.torvevia.prompting.exceptions;

/**
 * A list of values or prompt could not be served.
 */
public class PromptingException extends Exception {

    public PromptingException(String message) {
        super(message);
    }

    public PromptingException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * The list of values depends on another prompt that has no value yet.
     */
    public static class DependentPromptMissingValueException extends PromptingException {

        public DependentPromptMissingValueException(String message) {
            super(message);
        }
    }
}
