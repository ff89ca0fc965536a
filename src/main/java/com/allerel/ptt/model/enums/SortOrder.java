/*
 * Four sort choices with codes 0 to 3, registered so fromCode can rebuild one from a stored
 * integer.
 */
package com.allerel.ptt.model.enums;

import java.util.LinkedHashMap;
import java.util.Map;

public final class SortOrder extends IntOption {
    private SortOrder(int code) {
        super(code);
    }

    private static Map<Integer, SortOrder> registry = new LinkedHashMap<>();

    public final static SortOrder code0 = new SortOrder(0);
    public final static SortOrder code1 = new SortOrder(1);
    public final static SortOrder code2 = new SortOrder(2);
    public final static SortOrder code3 = new SortOrder(3);

    public static SortOrder fromCode(int value) {
        // Codes outside 0 to 3 give null, not a default.
        return registry.get(value);
    }

    @Override
    protected final <T> Map<Integer, T> getRegistry() {
        return (Map<Integer, T>) registry;
    }
}
