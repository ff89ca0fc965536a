/*
 * Stores a JSON string as a Realm row and reads one back. save appends a row with the next
 * idCounter key on a background transaction. clear deletes all rows and resets the counter, and
 * queryAll wraps the first row, if any, in a Guava Optional.
 */
package com.allerel.ptt.domain.cache.impl;

import com.allerel.ptt.domain.cache.HotTopicCacheStore;
import com.allerel.ptt.model.logging.Logger;
import com.google.common.base.Optional;
import com.allerel.ptt.domain.entity.realm.HotTopicCache;

import io.realm.Realm;

public final class HotTopicCacheStoreImpl extends BaseCacheStore implements HotTopicCacheStore {
    private static final Class<HotTopicCache> cacheClass = HotTopicCache.class;

    /**
     * Holds the last primary key handed out. It is seeded by initNextKey and incremented before
     * each createObject.
     */
    private int idCounter = -1;

    public HotTopicCacheStoreImpl(final Realm realm) {
        idCounter = initNextKey(realm, idCounter, cacheClass, "id");
    }

    @Override
    public final void save(final Realm realm, final String json) {
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public final void execute(final Realm realm) {
                // Every save creates a new row, so rows accumulate until clear runs.
                idCounter = idCounter + 1;
                HotTopicCache hotTopicCache = realm.createObject(cacheClass, idCounter);
                hotTopicCache.setJson(json);
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public final void onError(final Throwable error) {
                // A failed save is logged and discarded, and nothing reaches the caller.
                Logger.error(error, "Failed to save hotTopic cache.");
            }
        });
    }

    @Override
    public final void clear(final Realm realm) {
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public final void execute(final Realm realm) {
                realm.delete(cacheClass);
                // The first save after clear receives id 1.
                idCounter = 0;
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public final void onError(final Throwable error) {
                Logger.error(error, "Failed to delete hotTopic cache.");
            }
        });
    }

    @Override
    public final Optional<HotTopicCache> queryAll(final Realm realm) {
        // Only the first row is returned, with no ordering applied, even when several rows exist.
        HotTopicCache result = realm.where(cacheClass).findFirst();
        if (result == null) {
            // An empty table yields absent rather than null, so callers test isPresent.
            return Optional.absent();
        }
        return Optional.of(result);
    }
}
