package com.allerel.ptt.model.enums;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fields of an article.
 *
 * <ul>
 * <li><b>TITLE</b> - Article title.</li>
 * <li><b>AUTHOR</b> - Author ID.</li>
 * <li><b>VOTES</b> - Pushes.</li>
 * <li><b>BOARD</b> - 看板名稱.</li>
 * </ul>
 *
 */
public final class ArticleField extends Option {
    /**
     * Initialized before the constants below, because static fields run in source order. Iteration
     * follows insertion order.
     */
    private static Map<String, ArticleField> valuesByName = new LinkedHashMap<String, ArticleField>();

    /**
     * Article title.
     */
    public static final ArticleField TITLE = new ArticleField("title");
    /**
     * Author ID.
     */
    public static final ArticleField AUTHOR = new ArticleField("author");
    /**
     * Pushes.
     */
    public static final ArticleField VOTES = new ArticleField("votes");
    /**
     * 看板名稱.
     */
    public static final ArticleField BOARD = new ArticleField("board");

    private ArticleField(String key) {
        super(key);
    }

    /**
     * Get {@link ArticleField} constant by it's name.
     *
     * @param name Name <code>String</code> of interested {@link ArticleField} constant.
     * @return {@link ArticleField} constant.
     *
     */
    public static ArticleField fromName(String name) {
        // Keys are compared exactly, so case matters. A null or unmatched name yields null, never
        // an exception.
        return valuesByName.get(name);
    }

    @Override
    protected final <T> Map<String, T> getRegistry() {
        // The cast is unchecked, so T must be ArticleField or a supertype at the call site.
        return (Map<String, T>) valuesByName;
    }
}
