/*
 * Declares a Realm cache that saves a text grid without page or font data, and can clear or list
 * entries.
 */
package com.allerel.ptt.domain.cache;

import com.allerel.ptt.domain.entity.realm.SearchBoardNameCache;

import io.realm.Realm;
import io.realm.RealmResults;

public interface SearchBoardNameCacheStore {

    void save(Realm realm, String[][] content);

    void clear(Realm realm);

    RealmResults<SearchBoardNameCache> queryAll(Realm realm);

}
