package com.allerel.ptt.model.enums;

import java.util.Map;

/**
 * Base for string-keyed options. The value serves as both the registry key and the toString
 * output.
 */
public abstract class Option {
    // Each instance registers itself in its subclass's registry under its value.
    protected Option(String name) {
        value = name;
        // The subclass registry must already be initialized here. A duplicate name replaces the
        // earlier entry, so lookups return the last instance built.
        getRegistry().put(name, this);
    }

    protected String value;

    public final String getValue() {
        return value;
    }

    protected abstract <T> Map<String, T> getRegistry();

    @Override
    public String toString() {
        return value;
    }
}
