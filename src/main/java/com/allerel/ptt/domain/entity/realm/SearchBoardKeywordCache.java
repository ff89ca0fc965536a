/*
 * Realm record with the same shape as QuoteCache, an int id key, a page number, and content and
 * font strings, kept in its own table because it is a separate class. Getters and setters pass
 * through realmGet$/realmSet$, letting a Realm proxy serve managed instances from the database
 * while unmanaged ones use the plain fields.
 */
package com.allerel.ptt.domain.entity.realm;

import io.realm.RealmObject;
import io.realm.SearchBoardKeywordCacheRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class SearchBoardKeywordCache extends RealmObject implements SearchBoardKeywordCacheRealmProxyInterface {
    @PrimaryKey
    private int id;
    private int page;
    private String content;
    private String font;

    /**
     * Query names; PAGE and PRIMARY_KEY must match the field names page and id exactly for
     * string-based Realm queries to find them.
     */
    public static final String TABLE = "SearchBoardKeywordCache";
    public static final String PRIMARY_KEY = "id";
    public static final String PAGE = "page";

    /**
     * Only proxy instances get their object context injected; a plain new instance has id and page
     * 0 and null strings until set.
     */
    public SearchBoardKeywordCache() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public int getPage() {
        return realmGet$page();
    }

    public void setPage(int page) {
        realmSet$page(page);
    }

    public String getContent() {
        return realmGet$content();
    }

    public void setContent(String content) {
        realmSet$content(content);
    }

    public String getFont() {
        return realmGet$font();
    }

    public void setFont(String font) {
        realmSet$font(font);
    }

    @Override
    public String realmGet$content() {
        return content;
    }

    @Override
    public String realmGet$font() {
        return font;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public int realmGet$page() {
        return page;
    }

    @Override
    public void realmSet$content(String content) {
        this.content = content;
    }

    @Override
    public void realmSet$font(String font) {
        this.font = font;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$page(int page) {
        this.page = page;
    }
}
