package com.allerel.ptt.model.exception;

/**
 * Logged, not thrown: the post templates of a board could not be inserted.
 */
public class IllegalTemplateException extends Exception {
    public IllegalTemplateException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
