package com.allerel.ptt.model.exception;

/**
 * Checked exception for a font file that is not a readable TrueType or OpenType font.
 */
public class IllegalTrueTypeFontException extends Exception {
    public IllegalTrueTypeFontException(final String message) {
        super(message);
    }
}
