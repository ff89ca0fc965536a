/*
 * Declares a paged Realm cache contract: save one page's text and AnsiFont grids, clear
 * everything, or query all stored pages.
 */
package com.allerel.ptt.domain.cache;

import com.allerel.ptt.domain.entity.realm.ContentCache;
import com.allerel.ptt.model.bean.AnsiFont;

import io.realm.Realm;
import io.realm.RealmResults;

public interface ContentCacheStore {

    void save(Realm realm, int page, String[][] content, AnsiFont[][] font);

    void clear(Realm realm);

    RealmResults<ContentCache> queryAll(Realm realm);

}
