package com.allerel.ptt.model.exception;

/**
 * Checked exception for a file path that is null or empty.
 */
public class EmptyFilePathException extends Exception {
    public EmptyFilePathException(final String message) {
        super(message);
    }
}
