package com.allerel.ptt.model.enums;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What the lottery screen says after a purchase: bought, not enough cash, or nothing yet.
 */
public final class BoardInfo extends IntOption {
    private BoardInfo(int code) {
        super(code);
    }

    private static Map<Integer, BoardInfo> registry = new LinkedHashMap<>();

    public final static BoardInfo NONE = new BoardInfo(-1);
    public final static BoardInfo PURCHASED = new BoardInfo(3);
    public final static BoardInfo NOT_ENOUGH_CASH = new BoardInfo(4);

    @Override
    protected final <T> Map<Integer, T> getRegistry() {
        return (Map<Integer, T>) registry;
    }
}
