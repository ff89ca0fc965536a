/*
 * Realm model for one cached item, made of a primary-key int id, an int position, a content string
 * and an int type. Unlike the page-based cache models, it keeps a position and a type and has no
 * font. Getters and setters go through realmGet$ and realmSet$, so a Realm-generated proxy
 * subclass can override them to reach the stored row, while an unmanaged instance uses the fields
 * directly.
 */
package com.allerel.ptt.domain.entity.realm;

import io.realm.EditItemCacheRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class EditItemCache extends RealmObject implements EditItemCacheRealmProxyInterface {

    /**
     * Equals the simple class name, which is what Realm names this model's table.
     */
    public static final String TABLE = "EditItemCache";
    /**
     * Field names for string-based queries; each must match its field's spelling, as Realm
     * resolves them at run time and rejects unknown names.
     */
    public static final String PRIMARY_KEY = "id";
    public static final String POSITION = "position";

    /**
     * Realm keeps id unique across stored objects of this class.
     */
    @PrimaryKey
    private int id;
    private int position;
    private String content;
    private int type;

    public EditItemCache() {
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

    public int getPosition() {
        return realmGet$position();
    }

    public void setPosition(int position) {
        realmSet$position(position);
    }

    public String getContent() {
        return realmGet$content();
    }

    public void setContent(String content) {
        realmSet$content(content);
    }

    public int getType() {
        return realmGet$type();
    }

    public void setType(int type) {
        realmSet$type(type);
    }

    @Override
    public String realmGet$content() {
        return content;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public int realmGet$position() {
        return position;
    }

    @Override
    public int realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$content(String content) {
        this.content = content;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$position(int position) {
        this.position = position;
    }

    @Override
    public void realmSet$type(int type) {
        this.type = type;
    }
}
