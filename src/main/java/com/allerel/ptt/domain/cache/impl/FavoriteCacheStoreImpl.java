/*
 * Caches pages of a list as Realm rows, each holding a page number plus the text and font grids
 * serialized to JSON through the inherited gson field. Every save appends a row under the next
 * idCounter key on Realm's background thread. clear removes all rows and resets the counter, and
 * queryAll returns the rows ordered by page.
 */
package com.allerel.ptt.domain.cache.impl;

import com.allerel.ptt.domain.cache.FavoriteCacheStore;
import com.allerel.ptt.model.logging.Logger;
import com.allerel.ptt.domain.entity.realm.FavoriteCache;
import com.allerel.ptt.model.bean.AnsiFont;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

public final class FavoriteCacheStoreImpl extends BaseCacheStore implements FavoriteCacheStore {
    private static final Class<FavoriteCache> cacheClass = FavoriteCache.class;

    /**
     * Holds the last primary key used. The constructor seeds it through initNextKey, and it is
     * bumped before each insert so createObject never reuses a key.
     */
    private int idCounter = -1;

    public FavoriteCacheStoreImpl(final Realm realm) {
        idCounter = initNextKey(realm, idCounter, cacheClass, "id");
    }

    @Override
    public final void save(final Realm realm, final int page, final String[][] content, final AnsiFont[][] font) {
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public final void execute(final Realm realm) {
                // No lookup by page happens here, so saving the same page twice leaves two rows,
                // and queryAll returns both.
                idCounter = idCounter + 1;
                FavoriteCache favoriteCache = realm.createObject(cacheClass, idCounter);
                favoriteCache.setContent(gson.toJson(content));
                favoriteCache.setFont(gson.toJson(font));
                favoriteCache.setPage(page);
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public final void onError(final Throwable error) {
                // An error is only logged, and no row from the failed transaction is kept.
                Logger.error(error, "Failed to save favorite cache.");
            }
        });
    }

    @Override
    public final void clear(final Realm realm) {
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public final void execute(final Realm realm) {
                realm.delete(cacheClass);
                // Setting the counter to 0 means the next save after clear creates id 1.
                idCounter = 0;
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public final void onError(final Throwable error) {
                Logger.error(error, "Failed to delete favorite cache.");
            }
        });
    }

    @Override
    public final RealmResults<FavoriteCache> queryAll(final Realm realm) {
        // Sorting ascending puts page 1 before page 2 whatever order the saves finished in.
        return realm.where(cacheClass).findAll().sort("page", Sort.ASCENDING);
    }
}
