/*
 * Caches pages of search results as Realm rows, each holding a page number and the content and
 * font arrays serialized to JSON with the inherited gson field. Every save inserts a new row on
 * Realm's background thread, keyed by the next idCounter value. clear removes every row and resets
 * the counter, and queryAll reads the rows back on the caller's Realm in ascending page order.
 */
package com.allerel.ptt.domain.cache.impl;

import com.allerel.ptt.domain.cache.SearchBoardKeywordCacheStore;
import com.allerel.ptt.model.logging.Logger;
import com.allerel.ptt.domain.entity.realm.SearchBoardKeywordCache;
import com.allerel.ptt.model.bean.AnsiFont;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

public final class SearchBoardKeywordCacheStoreImpl extends BaseCacheStore implements
        SearchBoardKeywordCacheStore {
    private static final Class<SearchBoardKeywordCache> cacheClass = SearchBoardKeywordCache.class;

    /**
     * Holds the last primary key issued. It starts from initNextKey's result and is incremented
     * ahead of each insert.
     */
    private int idCounter = -1;

    public SearchBoardKeywordCacheStoreImpl(final Realm realm) {
        idCounter = initNextKey(realm, idCounter, cacheClass, "id");
    }

    @Override
    public final void save(final Realm realm, final int page, final String[][] content, final AnsiFont[][] font) {
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public final void execute(final Realm realm) {
                // Realm throws on a repeated primary key, so the counter advances before
                // createObject; at 11 this row gets 12.
                idCounter = idCounter + 1;
                SearchBoardKeywordCache searchBoardKeywordCache = realm.createObject(cacheClass, idCounter);
                searchBoardKeywordCache.setContent(gson.toJson(content));
                searchBoardKeywordCache.setFont(gson.toJson(font));
                searchBoardKeywordCache.setPage(page);
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public final void onError(final Throwable error) {
                // Errors are logged and swallowed. Nothing written in the failed transaction is
                // kept, and the caller is not told.
                Logger.error(error, "Failed to save search board keyword cache.");
            }
        });
    }

    @Override
    public final void clear(final Realm realm) {
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public final void execute(final Realm realm) {
                realm.delete(cacheClass);
                // The counter returns to 0, so the first save after clearing uses id 1.
                idCounter = 0;
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public final void onError(final Throwable error) {
                Logger.error(error, "Failed to delete search board keyword cache.");
            }
        });
    }

    @Override
    public final RealmResults<SearchBoardKeywordCache> queryAll(final Realm realm) {
        // Ascending page order lets results be shown from page 1 onward.
        return realm.where(cacheClass).findAll().sort("page", Sort.ASCENDING);
    }
}
