package com.allerel.ptt.model.enums;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Represents current page state.
 */
public final class PageState extends Option {
    /**
     * Declared above the constants because static fields initialize in source order. Placed below
     * them, it would still be null while their constructors run. LinkedHashMap keeps declaration
     * order.
     */
    private static Map<String, PageState> valuesByName = new LinkedHashMap<>();

    /**
     * Input push type.
     */
    public static final PageState INPUT_PUSH_TYPE = new PageState("intputPushType");
    /**
     * Input push comment.
     */
    public static final PageState INPUT_PUSH_COMMENT = new PageState("inputPushComment");
    /**
     * Waiting for a while.
     */
    public static final PageState WAITING = new PageState("waiting");
    /**
     * Article is deleted.
     */
    public static final PageState DELETED = new PageState("deleted");
    /**
     * Article is locked.
     */
    public static final PageState LOCKED = new PageState("locked");
    /**
     * Article is either restricted or inaccessible.
     */
    public static final PageState FORBIDDEN = new PageState("forbidden");
    /**
     * Other page for input of push comment.
     */
    public static final PageState INPUT_PUSH_COMMENT_OTHER = new PageState("inputPushCommentOther");
    /**
     * Article list page.
     */
    public static final PageState ARTICLE_LIST = new PageState("articleList");
    /**
     * Confirm the input of push type and comment.
     */
    public static final PageState PUSH_CONFIRM = new PageState("pushConfirm");
    /**
     * PTT main menu page.
     */
    public static final PageState MAIN_MENU = new PageState("mainMenu");
    /**
     * Unable to reconcile page state.
     */
    public static final PageState UNKNOWN = new PageState("unknown");

    private PageState(String key) {
        super(key);
    }

    /**
     * Unchecked cast: the map only holds PageState, so T must be PageState or a supertype, or a
     * ClassCastException appears where a value is read.
     */
    @Override
    protected final <T> Map<String, T> getRegistry() {
        return (Map<String, T>) valuesByName;
    }
}
