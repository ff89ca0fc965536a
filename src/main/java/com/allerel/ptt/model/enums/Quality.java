/*
 * Five quality levels with codes 0 to 4, from lowest to highest, each registered under its code.
 * getDisplayName turns the code into a user-facing label.
 */
package com.allerel.ptt.model.enums;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Quality extends IntOption {
    private Quality(int code) {
        super(code);
    }

    private static Map<Integer, Quality> registry = new LinkedHashMap<>();

    public final static Quality lowest = new Quality(0);
    public final static Quality low = new Quality(1);
    public final static Quality medium = new Quality(2);
    public final static Quality high = new Quality(3);
    public final static Quality highest = new Quality(4);

    @Override
    protected final <T> Map<Integer, T> getRegistry() {
        return (Map<Integer, T>) registry;
    }

    public final String getDisplayName() {
        // The constructor is private and only these five instances exist, so no instance shown
        // here reaches the default branch. That branch returns a label of its own rather than
        // reusing one of the five.
        switch (getCode()) {
            case 0:
                return "最低";
            case 1:
                return "低";
            case 2:
                return "預設";
            case 3:
                return "高";
            case 4:
                return "最高";
            default:
                return "無此類型";
        }
    }
}
