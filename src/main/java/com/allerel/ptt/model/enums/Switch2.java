/*
 * A two-valued option with codes 0 and 1, registered so fromCode can map a stored integer back.
 * Any other code, such as 2 or -1, yields null.
 */
package com.allerel.ptt.model.enums;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Switch2 extends IntOption {
    private Switch2(int code) {
        super(code);
    }

    private static Map<Integer, Switch2> registry = new LinkedHashMap<>();

    public final static Switch2 code0 = new Switch2(0);
    public final static Switch2 code1 = new Switch2(1);

    public static Switch2 fromCode(int value) {
        return registry.get(value);
    }

    @Override
    protected final <T> Map<Integer, T> getRegistry() {
        return (Map<Integer, T>) registry;
    }
}
