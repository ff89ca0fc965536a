/*
 * Declares a Realm cache that saves a text grid with no page number, clears it and lists entries.
 */
package com.allerel.ptt.domain.cache;

import com.allerel.ptt.domain.entity.realm.CateCache;

import io.realm.Realm;
import io.realm.RealmResults;

public interface CateCacheStore {

    void save(Realm realm, String[][] content);

    void clear(Realm realm);

    RealmResults<CateCache> queryAll(Realm realm);

}
