/*
 * A three-valued option with codes -1, 0 and 1, each registered under its code. The upper-case
 * names are aliases of the same instances.
 */
package com.allerel.ptt.model.enums;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Tristate extends IntOption {
    private Tristate(int code) {
        super(code);
    }

    private static Map<Integer, Tristate> registry = new LinkedHashMap<>();

    /**
     * No lookup by code is defined, so these fields are the only way to reach the three values.
     */
    public final static Tristate codeMinus1 = new Tristate(-1);
    public final static Tristate code0 = new Tristate(0 );
    public final static Tristate code1 = new Tristate(1 );
    // The kinds of an instant message: none yet, a login notice, a message
    public final static Tristate DEFAULT = codeMinus1;
    public final static Tristate LOGIN_NOTICE = code0;
    public final static Tristate MESSAGE = code1;

    @Override
    protected final <T> Map<Integer, T> getRegistry() {
        return (Map<Integer, T>) registry;
    }
}
