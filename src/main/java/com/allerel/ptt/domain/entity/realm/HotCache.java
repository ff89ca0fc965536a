/*
 * Realm model for one cached record, made of a primary-key int id, an int page, and the strings
 * content and font. Getters and setters go through the realmGet$ and realmSet$ methods rather than
 * the fields. A Realm-generated proxy subclass can override those methods to read and write the
 * stored row, while an unmanaged instance just uses the fields below.
 */
package com.allerel.ptt.domain.entity.realm;

import io.realm.HotCacheRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class HotCache extends RealmObject implements HotCacheRealmProxyInterface {

    /**
     * Equals the simple class name, which is what Realm names this model's table.
     */
    public static final String TABLE = "HotCache";
    /**
     * Field names for string-based queries; each must match its field's spelling, as Realm
     * resolves them at run time and rejects unknown names.
     */
    public static final String PRIMARY_KEY = "id";
    public static final String PAGE = "page";

    /**
     * Realm keeps id unique across stored objects of this class.
     */
    @PrimaryKey
    private int id;
    private int page;
    private String content;
    private String font;

    public HotCache() {
        // Managed proxies need their object context injected on creation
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
