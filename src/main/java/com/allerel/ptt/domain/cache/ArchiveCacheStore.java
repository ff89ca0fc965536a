/*
 * Declares a Realm cache that saves a page number with a text grid, clears it and lists entries.
 */
package com.allerel.ptt.domain.cache;

import com.allerel.ptt.domain.entity.realm.ArchiveCache;

import io.realm.Realm;
import io.realm.RealmResults;

public interface ArchiveCacheStore {

    void save(Realm realm, int page, String[][] content);

    void clear(Realm realm);

    RealmResults<ArchiveCache> queryAll(Realm realm);

}
