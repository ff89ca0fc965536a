/*
 * Checked exception carrying a public int errorCode, set by both constructors, alongside the
 * message and an optional cause.
 */
package com.allerel.ptt.model.exception;

public class InvalidConditionException extends Exception {
    
    public int errorCode = 0;

    public InvalidConditionException(final int errorCode, final String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public InvalidConditionException(final int errorCode, final String message, final Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
