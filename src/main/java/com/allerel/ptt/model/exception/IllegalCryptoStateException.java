package com.allerel.ptt.model.exception;

/**
 * Thrown when a stored encrypted value cannot be decrypted.
 */
public class IllegalCryptoStateException extends RuntimeException {
    public IllegalCryptoStateException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
