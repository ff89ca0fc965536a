/*
 * Five stage values, -1 and 1 to 4, each registered under its code. There is no instance for 0 and
 * no lookup method here, so only these fields reach them.
 */
package com.allerel.ptt.model.enums;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Stage extends IntOption {
    private Stage(int code) {
        super(code);
    }

    private static Map<Integer, Stage> registry = new LinkedHashMap<>();

    public final static Stage codeMinus1 = new Stage(-1);
    public final static Stage code1 = new Stage(1);
    public final static Stage code2 = new Stage(2);
    public final static Stage code3 = new Stage(3);
    public final static Stage code4 = new Stage(4);

    @Override
    protected final <T> Map<Integer, T> getRegistry() {
        return (Map<Integer, T>) registry;
    }
}
