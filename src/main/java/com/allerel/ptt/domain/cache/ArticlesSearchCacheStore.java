/*
 * Declares a paged Realm cache whose save takes a page number, a text grid and an AnsiFont grid,
 * alongside clear and query-all operations.
 */
package com.allerel.ptt.domain.cache;

import com.allerel.ptt.domain.entity.realm.ArticlesSearchCache;
import com.allerel.ptt.model.bean.AnsiFont;

import io.realm.Realm;
import io.realm.RealmResults;

public interface ArticlesSearchCacheStore {

    void save(Realm realm, int page, String[][] content, AnsiFont[][] font);

    void clear(Realm realm);

    RealmResults<ArticlesSearchCache> queryAll(Realm realm);

}
