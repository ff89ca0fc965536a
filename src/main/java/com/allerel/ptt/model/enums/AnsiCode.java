/*
 * Holds terminal control strings and two regular expressions for finding ANSI sequences in screen
 * text. No AnsiCode instance is created here, so its registry stays empty.
 */
package com.allerel.ptt.model.enums;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AnsiCode extends Option {
    private static Map<String, AnsiCode> registry = new LinkedHashMap<>();

    public static final String ESCAPE = Character.toString((char) 27);
    public static final String BACKSPACE = Character.toString((char) 8);
    public static final String LINE_FEED = Character.toString((char) 10);
    public static final String CSI = ESCAPE + "[";
    public static final String RESET_SGR = ESCAPE + "[m";
    /**
     * Matches a cursor-position sequence such as ESC[12;40H or ESC[3;1f. Each of the two numbers
     * needs at least one digit.
     */
    public static final String CURSOR_POS_PATTERN = ESCAPE + "\\[\\d{1,};\\d{1,}(H|f)";
    public static final String CLEAR_SCREEN = ESCAPE + "[2J";
    /**
     * Matches lazily over digits and semicolons up to the first m, so it takes ESC[1;31m. It also
     * takes RESET_SGR, whose parameter list has nothing between the bracket and the m.
     */
    public static final String SGR_PATTERN = ESCAPE + "\\[[\\d;]*?m";

    @Override
    protected final <T> Map<String, T> getRegistry() {
        return (Map<String, T>) registry;
    }

    protected AnsiCode() {
        super(null);
    }
}
