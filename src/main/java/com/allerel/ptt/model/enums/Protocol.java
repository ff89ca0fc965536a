package com.allerel.ptt.model.enums;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Protocol extends Option {
    private Protocol(String name) {
        super(name);
    }

    private static Map<String, Protocol> registry = new LinkedHashMap<>();

    /**
     * defaultProtocol registers as "unknown", so fromValue must be passed that string, not the
     * field name. Settings still holding it load the stored protocol.
     */
    public static final Protocol defaultProtocol = new Protocol("unknown");
    public static final Protocol SSH = new Protocol("ssh");
    public static final Protocol WEB_SOCKET = new Protocol("webSocket");
    /** Used when the stored protocol cannot be read; the client treats unknown keys as SSH too. */
    public static final Protocol fallback = SSH;

    /**
     * Returns null for unregistered values, which is distinct from returning unspecified.
     */
    public static Protocol fromValue(String value) {
        return registry.get(value);
    }

    @Override
    protected final <T> Map<String, T> getRegistry() {
        return (Map<String, T>) registry;
    }

    /**
     * unspecified and unregistered values show the same label.
     */
    public final String getDisplayName() {
        switch (value) {
            case "unknown":
                return "無此類型";
            case "ssh":
                return "SSH";
            case "webSocket":
                return "WSS";
            default:
                return "無此類型";
        }
    }
}
