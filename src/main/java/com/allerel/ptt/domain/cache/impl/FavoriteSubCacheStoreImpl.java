/*
 * Stores pages as Realm rows of page number, JSON text grid and JSON font grid, serialized with
 * the inherited gson field. save always inserts a new row keyed by the next idCounter value inside
 * an asynchronous transaction. clear wipes the table and resets the counter, and queryAll hands
 * rows back sorted by page on the caller's Realm.
 */
package com.allerel.ptt.domain.cache.impl;

import com.allerel.ptt.domain.cache.FavoriteSubCacheStore;
import com.allerel.ptt.model.logging.Logger;
import com.allerel.ptt.domain.entity.realm.FavoriteSubCache;
import com.allerel.ptt.model.bean.AnsiFont;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

public final class FavoriteSubCacheStoreImpl extends BaseCacheStore implements FavoriteSubCacheStore {
    private static final Class<FavoriteSubCache> cacheClass = FavoriteSubCache.class;

    /**
     * Holds the last key handed out. It is seeded from initNextKey with -1 as the starting value
     * and incremented before every createObject.
     */
    private int idCounter = -1;

    public FavoriteSubCacheStoreImpl(final Realm realm) {
        idCounter = initNextKey(realm, idCounter, cacheClass, "id");
    }

    @Override
    public final void save(final Realm realm, final int page, final String[][] content, final AnsiFont[][] font) {
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public final void execute(final Realm realm) {
                // Bumping before the insert gives each row a fresh primary key; if idCounter is 9,
                // this row becomes 10.
                idCounter = idCounter + 1;
                FavoriteSubCache favoriteSubCache = realm.createObject(cacheClass, idCounter);
                favoriteSubCache.setContent(gson.toJson(content));
                favoriteSubCache.setFont(gson.toJson(font));
                favoriteSubCache.setPage(page);
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public final void onError(final Throwable error) {
                // Failures reach only the log, and the caller gets no result either way.
                Logger.error(error, "Failed to save favorite sub cache.");
            }
        });
    }

    @Override
    public final void clear(final Realm realm) {
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public final void execute(final Realm realm) {
                realm.delete(cacheClass);
                // Reset after deletion, so the next inserted row takes id 1.
                idCounter = 0;
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public final void onError(final Throwable error) {
                Logger.error(error, "Failed to delete favorite sub cache.");
            }
        });
    }

    @Override
    public final RealmResults<FavoriteSubCache> queryAll(final Realm realm) {
        // Rows come back ascending by page, and duplicates of one page stay adjacent.
        return realm.where(cacheClass).findAll().sort("page", Sort.ASCENDING);
    }
}
