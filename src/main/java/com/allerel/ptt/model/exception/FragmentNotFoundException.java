package com.allerel.ptt.model.exception;

/**
 * Checked exception for a page fragment that is not (yet) created.
 */
public class FragmentNotFoundException extends Exception {
    public FragmentNotFoundException(final String message) {
        super(message);
    }
}
