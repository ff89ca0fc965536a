/*
 * View modes with codes 1, 3 and 4, registered so fromCode can restore a stored mode.
 */
package com.allerel.ptt.model.enums;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ViewMode extends IntOption {
    private ViewMode(int code) {
        super(code);
    }

    private static Map<Integer, ViewMode> registry = new LinkedHashMap<>();

    public final static ViewMode code1 = new ViewMode(1);
    // The plain view, the one an article opens in
    public final static ViewMode DEFAULT = code1;
    public final static ViewMode code3 = new ViewMode(3);
    public final static ViewMode code4 = new ViewMode(4);

    public static ViewMode fromCode(int value) {
        // Unknown codes, e.g. 0 or 2, fall back to code1, the same object as DEFAULT, rather than
        // to null.
        if (!registry.containsKey(value))
            return code1;
        else
            return registry.get(value);
    }

    @Override
    protected final <T> Map<Integer, T> getRegistry() {
        return (Map<Integer, T>) registry;
    }
}
