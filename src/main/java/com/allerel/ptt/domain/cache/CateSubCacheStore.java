/*
 * Declares a Realm cache whose entries carry a page number, a text grid and an AnsiFont grid, with
 * clear and query-all.
 */
package com.allerel.ptt.domain.cache;

import com.allerel.ptt.domain.entity.realm.CateSubCache;
import com.allerel.ptt.model.bean.AnsiFont;

import io.realm.Realm;
import io.realm.RealmResults;

public interface CateSubCacheStore {

    void save(Realm realm, int page, String[][] content, AnsiFont[][] font);

    void clear(Realm realm);

    RealmResults<CateSubCache> queryAll(Realm realm);

}
