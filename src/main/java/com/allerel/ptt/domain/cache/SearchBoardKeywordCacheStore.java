/*
 * Declares a paged Realm cache: save takes a page number, a text grid and an AnsiFont grid, clear
 * empties it and queryAll returns entries.
 */
package com.allerel.ptt.domain.cache;

import com.allerel.ptt.domain.entity.realm.SearchBoardKeywordCache;
import com.allerel.ptt.model.bean.AnsiFont;

import io.realm.Realm;
import io.realm.RealmResults;

public interface SearchBoardKeywordCacheStore {

    void save(Realm realm, int page, String[][] content, AnsiFont[][] font);

    void clear(Realm realm);

    RealmResults<SearchBoardKeywordCache> queryAll(Realm realm);

}
