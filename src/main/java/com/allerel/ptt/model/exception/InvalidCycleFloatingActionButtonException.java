package com.allerel.ptt.model.exception;

/**
 * Thrown while laying out a floating action button or menu whose children are not as expected.
 */
public class InvalidCycleFloatingActionButtonException extends RuntimeException {
    public InvalidCycleFloatingActionButtonException(final String message) {
        super(message);
    }
}
