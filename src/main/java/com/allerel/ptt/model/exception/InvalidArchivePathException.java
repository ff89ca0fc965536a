package com.allerel.ptt.model.exception;

/**
 * Checked exception for an archive page range that gives no page; the message is the range.
 */
public class InvalidArchivePathException extends Exception {
    public InvalidArchivePathException(final String message) {
        super(message);
    }
}
