/*
 * Colour themes chosen by a stored string, each with a display label. ThemeResources switches on
 * the same three strings to pick its resource sets.
 */
package com.allerel.ptt.model.enums;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Theme extends Option {

    private Theme(String name) {
        super(name);
    }

    private static Map<String, Theme> registry = new LinkedHashMap<>();

    public static final Theme defaultTheme = new Theme("default");
    public static final Theme white = new Theme("white");
    public static final Theme pureBlack = new Theme("pureBlack");

    public static Theme fromValue(String value) {
        // Unlike HttpLibrary.fromValue, an unregistered or null value falls back to defaultTheme
        // instead of null, e.g. "dark" gives defaultTheme.
        if (!registry.containsKey(value))
            return defaultTheme;
        else
            return registry.get(value);
    }

    @Override
    protected final <T> Map<String, T> getRegistry() {
        return (Map<String, T>) registry;
    }

    public final String getDisplayName() {
        // Only the three instances exist, so the default branch duplicates the "default" case for
        // safety of the switch only.
        switch (value) {
            case "default":
                return "嘿嘿黑";
            case "white":
                return "黑人全亮白";
            case "pureBlack":
                return "有夠黑";
            default:
                return "嘿嘿黑";
        }
    }
}
