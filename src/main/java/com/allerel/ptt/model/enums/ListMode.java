/*
 * Defines three int-keyed ListMode constants, 0 to 2, and exposes their LinkedHashMap as the
 * registry through getRegistry.
 */
package com.allerel.ptt.model.enums;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ListMode extends IntOption {
    /**
     * Declared before the constants, so static initialization assigns it first.
     */
    private static Map<Integer, ListMode> valuesByCode = new LinkedHashMap<>();

    public static final ListMode CODE_0 = new ListMode(0);
    public static final ListMode CODE_1 = new ListMode(1);
    public static final ListMode CODE_2 = new ListMode(2);

    private ListMode(int key) {
        super(key);
    }

    @Override
    protected final <T> Map<Integer, T> getRegistry() {
        return (Map<Integer, T>) valuesByCode;
    }
}
