package com.allerel.ptt.model.enums;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ViewMode2 extends IntOption {
    /**
     * Must stay above the constants, since static fields initialize top to bottom and it has to
     * exist while they are built.
     */
    private static Map<Integer, ViewMode2> valuesByCode = new LinkedHashMap<>();

    public static final ViewMode2 MODE_0 = new ViewMode2(0);
    public static final ViewMode2 MODE_1 = new ViewMode2(1);
    public static final ViewMode2 MODE_2 = new ViewMode2(2);
    public static final ViewMode2 MODE_3 = new ViewMode2(3);
    public static final ViewMode2 MODE_4 = new ViewMode2(4);

    private ViewMode2(int key) {
        super(key);
    }

    /**
     * Get {@link ViewMode2} constant by it's value.
     *
     * @param value Value <code>int</code> of interested {@link ViewMode2} constant.
     * @return {@link ViewMode2} constant.
     *
     */
    public static ViewMode2 fromValue(int value) {
        // Returns null when no constant has this code, for example 5.
        return valuesByCode.get(value);
    }

    @Override
    protected final <T> Map<Integer, T> getRegistry() {
        return (Map<Integer, T>) valuesByCode;
    }
}
