/*
 * Item kinds identified by an integer code, registered so fromCode can map a number back to its
 * instance. Codes run from 0 to 11 without gaps, then SPONSOR jumps to 101.
 */
package com.allerel.ptt.model.enums;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Status extends IntOption {
    private Status(int code) {
        super(code);
    }

    private static Map<Integer, Status> registry = new LinkedHashMap<>();

    public final static Status CONTENT = new Status(0);
    public final static Status PUSH = new Status(1);
    public final static Status IMAGE = new Status(2);
    public final static Status IMAGEUR = new Status(3);
    public final static Status MIUPIX = new Status(4);
    public final static Status YOUTUBE = new Status(5);
    public final static Status LINK = new Status(6);
    public final static Status HOT = new Status(7);
    public final static Status HEADER = new Status(8);
    public final static Status MARGIN = new Status(9);
    public final static Status AID_LINK = new Status(10);
    public final static Status LOAD_MORE = new Status(11);
    public final static Status SPONSOR = new Status(101);

    public static Status fromCode(int value) {
        // Returns null for any code without a constant, e.g. 12 or 100.
        return registry.get(value);
    }

    @Override
    protected final <T> Map<Integer, T> getRegistry() {
        return (Map<Integer, T>) registry;
    }
}
