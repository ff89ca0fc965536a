/*
 * Checked exception with only a message, and no code or cause.
 */
package com.allerel.ptt.model.exception;

public class ValueNotUpdatedException extends Exception {
    
    public ValueNotUpdatedException(final String message) {
        super(message);
    }
}
