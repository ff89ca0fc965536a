/*
 * Caches pages as Realm rows, each with a page number and its text and font grids encoded as JSON
 * by the inherited gson field. save appends a row under the next idCounter key in an asynchronous
 * transaction. clear deletes them all and resets the counter, and queryAll returns rows ordered by
 * page.
 */
package com.allerel.ptt.domain.cache.impl;

import com.allerel.ptt.domain.cache.QuoteCacheStore;
import com.allerel.ptt.model.logging.Logger;
import com.allerel.ptt.domain.entity.realm.QuoteCache;
import com.allerel.ptt.model.bean.AnsiFont;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

public final class QuoteCacheStoreImpl extends BaseCacheStore implements QuoteCacheStore {
    private static final Class<QuoteCache> cacheClass = QuoteCache.class;

    /**
     * Holds the last primary key handed out. The constructor seeds it with initNextKey, and every
     * insert increments it before createObject.
     */
    private int idCounter = -1;

    public QuoteCacheStoreImpl(final Realm realm) {
        idCounter = initNextKey(realm, idCounter, cacheClass, "id");
    }

    @Override
    public final void save(final Realm realm, final int page, final String[][] content, final AnsiFont[][] font) {
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public final void execute(final Realm realm) {
                // Moving the counter first keeps keys unique; from 6 this row is created as 7.
                idCounter = idCounter + 1;
                QuoteCache quoteCache = realm.createObject(cacheClass, idCounter);
                quoteCache.setContent(gson.toJson(content));
                quoteCache.setFont(gson.toJson(font));
                quoteCache.setPage(page);
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public final void onError(final Throwable error) {
                // The failure is logged only, and the caller cannot tell the save was lost.
                Logger.error(error, "Failed to save quote cache.");
            }
        });
    }

    @Override
    public final void clear(final Realm realm) {
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public final void execute(final Realm realm) {
                realm.delete(cacheClass);
                // After a clear, the next saved page gets id 1.
                idCounter = 0;
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public final void onError(final Throwable error) {
                Logger.error(error, "Failed to delete quote cache.");
            }
        });
    }

    @Override
    public final RealmResults<QuoteCache> queryAll(final Realm realm) {
        // Sorted ascending by page; saving a page again adds another row rather than replacing the
        // first.
        return realm.where(cacheClass).findAll().sort("page", Sort.ASCENDING);
    }
}
