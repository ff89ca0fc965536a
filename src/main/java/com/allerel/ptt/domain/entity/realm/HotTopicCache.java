/*
 * Realm model caching one string, json, under a primary-key int id. Getters and setters route
 * through realmGet$ and realmSet$, so a Realm-generated proxy subclass can substitute access to
 * the stored row, while an unmanaged instance uses the fields directly.
 */
package com.allerel.ptt.domain.entity.realm;

import io.realm.HotTopicCacheRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class HotTopicCache extends RealmObject implements HotTopicCacheRealmProxyInterface {

    public static final String TABLE = "HotTopicCache";
    /**
     * No constant names the json field here, so any string query on it has to spell the field name
     * itself.
     */
    public static final String PRIMARY_KEY = "id";

    @PrimaryKey
    private int id;
    private String json;

    public HotTopicCache() {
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

    public String getJson() {
        return realmGet$json();
    }

    public void setJson(String json) {
        realmSet$json(json);
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$json() {
        return json;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$json(String json) {
        this.json = json;
    }
}
