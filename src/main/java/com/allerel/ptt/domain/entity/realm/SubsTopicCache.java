/*
 * Realm record holding one JSON string under an int primary key; the getters and setters forward
 * to realmGet$/realmSet$ so a Realm proxy can serve managed instances from the database.
 */
package com.allerel.ptt.domain.entity.realm;

import io.realm.RealmObject;
import io.realm.SubsTopicCacheRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class SubsTopicCache extends RealmObject implements SubsTopicCacheRealmProxyInterface {
    @PrimaryKey
    private int id;
    /**
     * Stored as raw text; this class neither parses nor checks it, so any format rules sit with
     * whoever reads and writes it.
     */
    private String json;

    public static final String TABLE = "SubsTopicCache";
    public static final String PRIMARY_KEY = "id";

    public SubsTopicCache() {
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
