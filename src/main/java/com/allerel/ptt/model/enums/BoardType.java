package com.allerel.ptt.model.enums;

/**
 * Kind of a board-list entry, as the type glyph or the title of its row gives it. Codes 2
 * (folder), 4 (separator) and 5 (@-marked link) open no board.
 */
public enum BoardType {
    BOARD(0),
    HIDDEN(1),
    FOLDER(2),
    FORBIDDEN(3),
    SEPARATOR(4),
    AT_MARKED(5),
    DELETED(6),
    UNRECOGNIZED(7);

    private final int code;

    BoardType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** Returns null for an unknown code. */
    public static BoardType fromCode(int code) {
        for (BoardType type : values()) {
            if (type.code == code) return type;
        }
        return null;
    }
}
