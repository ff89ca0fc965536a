package com.allerel.ptt.model.exception;

/**
 * Checked exception wrapping the failure of a batch of database writes.
 */
public class SQLTransactionException extends Exception {
    public SQLTransactionException(final Throwable cause) {
        super(cause);
    }
}
