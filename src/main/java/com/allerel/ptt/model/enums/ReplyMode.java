package com.allerel.ptt.model.enums;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ReplyMode extends Option {
    private ReplyMode(String name) {
        super(name);
    }

    /**
     * Declared above the constants so registration finds it initialized.
     */
    private static Map<String, ReplyMode> registry = new LinkedHashMap<>();

    public static final ReplyMode main = new ReplyMode("main");
    public static final ReplyMode reply = new ReplyMode("reply");
    public static final ReplyMode forward = new ReplyMode("forward");
    public static final ReplyMode locked = new ReplyMode("locked");
    public static final ReplyMode none = new ReplyMode("none");

    /**
     * Returns null for unknown values. Unlike Theme.fromValue there is no fallback, so callers
     * must check.
     */
    public static ReplyMode fromValue(String value) {
        return registry.get(value);
    }

    @Override
    protected final <T> Map<String, T> getRegistry() {
        return (Map<String, T>) registry;
    }
}
