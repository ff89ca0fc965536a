package com.allerel.ptt.model.exception;

/**
 * Checked exception for a BBS client helper used before it has a context.
 */
public class IllegalPttClientStateException extends Exception {
    public IllegalPttClientStateException(final String message) {
        super(message);
    }
}
