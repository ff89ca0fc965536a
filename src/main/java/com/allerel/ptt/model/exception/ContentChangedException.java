package com.allerel.ptt.model.exception;

/**
 * Logged, not thrown: an article item changed its type while being merged.
 */
public class ContentChangedException extends Exception {
    public ContentChangedException(final String message) {
        super(message);
    }
}
