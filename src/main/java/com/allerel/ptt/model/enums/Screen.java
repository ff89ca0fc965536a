/*
 * Named app screens (activities, fragments and one panel), each registered under a string equal to
 * its lower camel-case field name. fromName uses those strings to turn a stored name back into the
 * shared instance. The upper-case fields further down create nothing new; they are extra names for
 * instances above, so fromName does not find them by their own spelling.
 */
package com.allerel.ptt.model.enums;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Screen extends Option {
    private Screen(String name) {
        super (name);
    }

    /**
     * This stays above the constants because each constructor registers itself through getRegistry
     * during static initialisation, which runs in textual order.
     */
    private static Map<String, Screen> registry = new LinkedHashMap<>();

    /**
     * These are twenty-seven instances, one per distinct string. Declaring another Screen with an
     * existing string would replace the first one in the registry.
     */
    public static final Screen mainActivity        = new Screen("mainActivity");
    public static final Screen articlesActivity       = new Screen("articlesActivity");
    public static final Screen articlesSearchActivity   = new Screen("articlesSearchActivity");
    public static final Screen articleContentActivity   = new Screen("articleContentActivity");
    public static final Screen mailContentActivity   = new Screen("mailContentActivity");
    public static final Screen postActivity        = new Screen("postActivity");
    public static final Screen sendMailActivity    = new Screen("sendMailActivity");
    public static final Screen archiveActivity     = new Screen("archiveActivity");
    public static final Screen archiveContentActivity     = new Screen("archiveContentActivity");

    public static final Screen editArticleActivity = new Screen("editArticleActivity");
    public static final Screen editSignatureActivity = new Screen("editSignatureActivity");

    public static final Screen userDataActivity    = new Screen("userDataActivity");
    public static final Screen broadcast           = new Screen("broadcast");

    public static final Screen favoriteFragment    = new Screen("favoriteFragment");
    public static final Screen hotFragment         = new Screen("hotFragment");
    public static final Screen cateFragment        = new Screen("cateFragment");
    public static final Screen recFragment         = new Screen("recFragment");
    public static final Screen topFragment         = new Screen("topFragment");
    public static final Screen mailFragment        = new Screen("mailFragment");
    public static final Screen hotTopicFragment    = new Screen("hotTopicFragment");
    public static final Screen subsTopicFragment   = new Screen("subsTopicFragment");
    public static final Screen newTopicFragment    = new Screen("newTopicFragment");
    public static final Screen peopleFragment      = new Screen("peopleFragment");
    public static final Screen waterFragment       = new Screen("waterFragment");
    public static final Screen searchBoardPanel    = new Screen("searchBoardPanel");

    public static final Screen contentActivity     = new Screen("contentActivity");
    public static final Screen ansiContentActivity     = new Screen("ansiContentActivity");

    // Upper-case names that callers read for the same screens.
    public static final Screen MAIN_ACTIVITY = mainActivity;
    public static final Screen POST_ACTIVITY = postActivity;
    public static final Screen ARTICLE_CONTENT_ACTIVITY = articleContentActivity;
    public static final Screen EDIT_ARTICLE_ACTIVITY = editArticleActivity;
    /**
     * SET_SIGNATURE_ACTIVITY and WATER_POLO do not match the names they alias: they point at
     * editSignatureActivity and waterFragment.
     */
    public static final Screen SET_SIGNATURE_ACTIVITY = editSignatureActivity;
    public static final Screen USER_DATA_ACTIVITY = userDataActivity;
    public static final Screen BROADCAST = broadcast;
    /**
     * FAVORITE and FAVORITE_FRAGMENT are the same object, so the two names compare equal with ==.
     */
    public static final Screen FAVORITE = favoriteFragment;
    public static final Screen FAVORITE_FRAGMENT = favoriteFragment;
    public static final Screen WATER_POLO = waterFragment;

    public static Screen fromName(String value) {
        // Takes the registered string, e.g. "mainActivity" gives mainActivity, while
        // "MAIN_ACTIVITY" gives null.
        return registry.get(value);
    }

    @Override
    protected final <T> Map<String, T> getRegistry() {
        return (Map<String, T>) registry;
    }
}
