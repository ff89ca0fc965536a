/*
 * Declares a Realm cache whose save takes a page number, a text grid and an AnsiFont grid, with
 * operations to clear and query every entry.
 */
package com.allerel.ptt.domain.cache;

import com.allerel.ptt.domain.entity.realm.FavoriteCache;
import com.allerel.ptt.model.bean.AnsiFont;

import io.realm.Realm;
import io.realm.RealmResults;

public interface FavoriteCacheStore {

    void save(Realm realm, int page, String[][] content, AnsiFont[][] font);

    void clear(Realm realm);

    RealmResults<FavoriteCache> queryAll(Realm realm);

}
