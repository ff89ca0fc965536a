/*
 * Realm record in its own table, identical in shape to SearchBoardKeywordCache: an int id as
 * primary key, a page number, and content and font strings. Every public accessor forwards to a
 * realmGet$/realmSet$ method so that a Realm proxy subclass can redirect reads and writes to the
 * database.
 */
package com.allerel.ptt.domain.entity.realm;

import io.realm.RealmObject;
import io.realm.SearchBoardNameCacheRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class SearchBoardNameCache extends RealmObject implements SearchBoardNameCacheRealmProxyInterface {
    /**
     * Unique per row; a second record with an id already in use refers to the same row rather than
     * adding one.
     */
    @PrimaryKey
    private int id;
    private int page;
    private String content;
    private String font;

    public static final String TABLE = "SearchBoardNameCache";
    public static final String PRIMARY_KEY = "id";
    public static final String PAGE = "page";

    /**
     * Context injection happens only for Realm proxy instances; unmanaged ones keep their values
     * in the fields below.
     */
    public SearchBoardNameCache() {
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
