/*
 * Declares a paged Realm cache: save one page as text and AnsiFont grids, clear the whole cache,
 * or return all entries as RealmResults.
 */
package com.allerel.ptt.domain.cache;

import com.allerel.ptt.domain.entity.realm.FavoriteSubCache;
import com.allerel.ptt.model.bean.AnsiFont;

import io.realm.Realm;
import io.realm.RealmResults;

public interface FavoriteSubCacheStore {

    void save(Realm realm, int page, String[][] content, AnsiFont[][] font);

    void clear(Realm realm);

    RealmResults<FavoriteSubCache> queryAll(Realm realm);

}
