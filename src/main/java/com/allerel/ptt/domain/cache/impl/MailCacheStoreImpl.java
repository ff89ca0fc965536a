/*
 * Caches pages as Realm rows of page number plus the content and font arrays, each serialized to
 * JSON through the inherited gson field. save inserts a new row asynchronously under the next
 * idCounter value. clear drops every row and resets the counter, and queryAll returns them in
 * ascending page order.
 */
package com.allerel.ptt.domain.cache.impl;

import com.allerel.ptt.domain.cache.MailCacheStore;
import com.allerel.ptt.model.logging.Logger;
import com.allerel.ptt.domain.entity.realm.MailCache;
import com.allerel.ptt.model.bean.AnsiFont;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

public final class MailCacheStoreImpl extends BaseCacheStore implements MailCacheStore {
    private static final Class<MailCache> cacheClass = MailCache.class;

    /**
     * Holds the last primary key issued. initNextKey supplies the starting value, and each insert
     * increments it first.
     */
    private int idCounter = -1;

    public MailCacheStoreImpl(final Realm realm) {
        idCounter = initNextKey(realm, idCounter, cacheClass, "id");
    }

    @Override
    public final void save(final Realm realm, final int page, final String[][] content, final AnsiFont[][] font) {
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public final void execute(final Realm realm) {
                // The increment precedes createObject so the key is new; at idCounter 0 this row
                // gets id 1.
                idCounter = idCounter + 1;
                MailCache mailCache = realm.createObject(cacheClass, idCounter);
                mailCache.setContent(gson.toJson(content));
                mailCache.setFont(gson.toJson(font));
                mailCache.setPage(page);
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public final void onError(final Throwable error) {
                // Errors are only logged, and the asynchronous caller is not notified.
                Logger.error(error, "Failed to save mail cache.");
            }
        });
    }

    @Override
    public final void clear(final Realm realm) {
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public final void execute(final Realm realm) {
                realm.delete(cacheClass);
                // With the counter at 0, the next row after clearing is id 1.
                idCounter = 0;
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public final void onError(final Throwable error) {
                Logger.error(error, "Failed to delete mail cache.");
            }
        });
    }

    @Override
    public final RealmResults<MailCache> queryAll(final Realm realm) {
        // Duplicate saves of one page both appear, next to each other in page order.
        return realm.where(cacheClass).findAll().sort("page", Sort.ASCENDING);
    }
}
