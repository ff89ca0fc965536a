package com.allerel.ptt.model.exception;

/**
 * Checked exception for an article screen that cannot be parsed.
 */
public class ContentParserException extends Exception {
    public ContentParserException(final String message) {
        super(message);
    }
}
