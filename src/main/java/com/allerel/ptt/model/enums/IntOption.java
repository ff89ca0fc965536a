package com.allerel.ptt.model.enums;

import java.util.Map;

public abstract class IntOption {
    // Each instance registers itself in its subclass's registry under its code.
    protected IntOption(int code) {
        this.code = code;
        // The int code is boxed to an Integer key. A repeated code replaces the earlier entry.
        getRegistry().put(code, this);
    }

    protected int code;

    public final int getCode() {
        return code;
    }

    protected abstract <T> Map<Integer, T> getRegistry();
}
