package com.allerel.ptt.model.exception;

/**
 * Checked exception for a stored Pi coin record that does not match its checks.
 */
public class IllegalPiCoinException extends Exception {
    public IllegalPiCoinException(final String message) {
        super(message);
    }
}
