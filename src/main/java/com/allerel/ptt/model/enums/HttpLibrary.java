/*
 * Selectable HTTP client choices, registered by string so fromValue can restore a stored setting.
 * An unregistered string yields null, which callers must handle.
 */
package com.allerel.ptt.model.enums;

import java.util.LinkedHashMap;
import java.util.Map;

public final class HttpLibrary extends Option {
    private HttpLibrary(String name) {
        super(name);
    }

    private static Map<String, HttpLibrary> registry = new LinkedHashMap<>();

    public static final HttpLibrary defaultLibrary = new HttpLibrary("");
    public static final HttpLibrary okhttp = new HttpLibrary("okhttp");
    public static final HttpLibrary volley = new HttpLibrary("volley");

    public static HttpLibrary fromValue(String value) {
        return registry.get(value);
    }

    @Override
    protected final <T> Map<String, T> getRegistry() {
        return (Map<String, T>) registry;
    }

    public final String getDisplayName() {
        // Any value other than the two named libraries gets the same label as defaultLibrary.
        switch (value) {
            case "":
                return "預設";
            case "okhttp":
                return "OkHttp";
            case "volley":
                return "Volley";
            default:
                return "預設";
        }
    }
}
