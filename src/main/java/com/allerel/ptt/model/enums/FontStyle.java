/*
 * Three font-style options registered under their names. No lookup is defined here, so the
 * registry is only filled, and toString gives the name, e.g. "doubleSize".
 */
package com.allerel.ptt.model.enums;

import java.util.LinkedHashMap;
import java.util.Map;

public final class FontStyle extends Option {
    private FontStyle(String name) {
        super(name);
    }

    private static Map<String, FontStyle> registry = new LinkedHashMap<>();

    public static final FontStyle normal = new FontStyle("normal");
    public static final FontStyle doubleSize = new FontStyle("doubleSize");
    public static final FontStyle withSpace = new FontStyle("withSpace");

    @Override
    protected final <T> Map<String, T> getRegistry() {
        return (Map<String, T>) registry;
    }
}
