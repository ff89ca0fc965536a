/*
 * Saves page snapshots as Realm rows, each holding a page number and the content and font arrays
 * as JSON produced by the inherited gson field. Inserts run asynchronously, each taking the next
 * idCounter key. clear deletes the whole table and resets the counter, and queryAll returns the
 * rows sorted by page.
 */
package com.allerel.ptt.domain.cache.impl;

import com.allerel.ptt.domain.cache.HotCacheStore;
import com.allerel.ptt.model.logging.Logger;
import com.allerel.ptt.domain.entity.realm.HotCache;
import com.allerel.ptt.model.bean.AnsiFont;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

public final class HotCacheStoreImpl extends BaseCacheStore implements HotCacheStore {
    private static final Class<HotCache> cacheClass = HotCache.class;

    /**
     * Holds the last primary key issued. The constructor sets it through initNextKey, and each
     * save increments it before creating a row.
     */
    private int idCounter = -1;

    public HotCacheStoreImpl(final Realm realm) {
        idCounter = initNextKey(realm, idCounter, cacheClass, "id");
    }

    @Override
    public final void save(final Realm realm, final int page, final String[][] content, final AnsiFont[][] font) {
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public final void execute(final Realm realm) {
                // Realm refuses duplicate primary keys, so the counter moves first; from 2 the row
                // is created as 3.
                idCounter = idCounter + 1;
                HotCache hotCache = realm.createObject(cacheClass, idCounter);
                hotCache.setContent(gson.toJson(content));
                hotCache.setFont(gson.toJson(font));
                hotCache.setPage(page);
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public final void onError(final Throwable error) {
                // The error is logged and dropped. The asynchronous call has no success path back
                // to the caller.
                Logger.error(error, "Failed to save hot cache.");
            }
        });
    }

    @Override
    public final void clear(final Realm realm) {
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public final void execute(final Realm realm) {
                realm.delete(cacheClass);
                // Zero here makes the first save after clearing use id 1.
                idCounter = 0;
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public final void onError(final Throwable error) {
                Logger.error(error, "Failed to delete hot cache.");
            }
        });
    }

    @Override
    public final RealmResults<HotCache> queryAll(final Realm realm) {
        // Ascending page order lets callers read pages in sequence.
        return realm.where(cacheClass).findAll().sort("page", Sort.ASCENDING);
    }
}
