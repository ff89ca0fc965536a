package com.allerel.ptt.model.exception;

/**
 * Checked exception for a stored image-upload limit in a wrong format.
 */
public class IllegalImageurUserLimitException extends Exception {
    public IllegalImageurUserLimitException(final String message) {
        super(message);
    }
}
