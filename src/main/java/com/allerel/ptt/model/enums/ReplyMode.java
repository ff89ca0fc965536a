/*
 * Reply-header kinds, registered by the string a stored or parsed value carries. fromValue returns
 * null for any other string.
 */
package com.allerel.ptt.model.enums;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ReplyMode extends Option {
    private ReplyMode(String name) {
        super(name);
    }

    private static Map<String, ReplyMode> registry = new LinkedHashMap<>();

    /**
     * This is registered as "main", not under its field name, so fromValue("original") finds
     * nothing.
     */
    public static final ReplyMode ORIGINAL = new ReplyMode("main");
    public static final ReplyMode REPLY = new ReplyMode("reply");
    public static final ReplyMode FORWARD = new ReplyMode("forward");
    public static final ReplyMode LOCKED = new ReplyMode("locked");
    public static final ReplyMode NONE = new ReplyMode("none");
    /** No header known, as for topics from the hot list. */
    public static final ReplyMode DEFAULT = NONE;

    public static ReplyMode fromValue(String value) {
        // DEFAULT is the NONE object, so fromValue("none") returns it under either name.
        return registry.get(value);
    }

    @Override
    protected final <T> Map<String, T> getRegistry() {
        return (Map<String, T>) registry;
    }
}
