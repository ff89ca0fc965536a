package com.allerel.ptt.model.enums;

/**
 * Kind of an article-list entry. The code is what a parcel stores: 1 (pinned) shows only the
 * status in place of the serial number, 2 and 3 cannot be opened.
 */
public enum ArticleType {
    NORMAL(0),
    ALWAYS_TOP(1),
    DELETED(2),
    LOCKED(3),
    ARTICLE(4),
    DEFAULT(5),
    ANNOUNCEMENT(6);

    private final int code;

    ArticleType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** Returns null for an unknown code. */
    public static ArticleType fromValue(int code) {
        for (ArticleType type : values()) {
            if (type.code == code) return type;
        }
        return null;
    }
}
