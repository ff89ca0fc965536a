/*
 * Realm record that caches one piece of content, keyed by an int id, with a page number, a content
 * string and a font string. As in the other entities, the public getters and setters delegate to
 * realmGet$/realmSet$ so a Realm proxy can replace field access with database access. TABLE,
 * PRIMARY_KEY and PAGE name the table and the two fields meant for queries.
 */
package com.allerel.ptt.domain.entity.realm;

import io.realm.QuoteCacheRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class QuoteCache extends RealmObject implements QuoteCacheRealmProxyInterface {
    @PrimaryKey
    private int id;
    private int page;
    private String content;
    private String font;

    public static final String TABLE = "QuoteCache";
    public static final String PRIMARY_KEY = "id";
    public static final String PAGE = "page";

    /**
     * Context is injected only for proxy instances; new QuoteCache() yields an unmanaged object
     * whose fields start at 0 and null.
     */
    public QuoteCache() {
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
