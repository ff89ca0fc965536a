/*
 * Persists a JSON string as a Realm row and exposes one stored row. Each save inserts under the
 * next idCounter key inside an asynchronous transaction. clear removes all rows and resets the
 * counter, and queryAll returns the first row found, wrapped in a Guava Optional.
 */
package com.allerel.ptt.domain.cache.impl;

import com.allerel.ptt.domain.cache.NewTopicCacheStore;
import com.allerel.ptt.model.logging.Logger;
import com.google.common.base.Optional;
import com.allerel.ptt.domain.entity.realm.NewTopicCache;

import io.realm.Realm;

public final class NewTopicCacheStoreImpl extends BaseCacheStore implements NewTopicCacheStore {
    private static final Class<NewTopicCache> cacheClass = NewTopicCache.class;

    /**
     * Holds the last primary key given out. It is seeded through initNextKey and raised by one
     * before each insert.
     */
    private int idCounter = -1;

    public NewTopicCacheStoreImpl(final Realm realm) {
        idCounter = initNextKey(realm, idCounter, cacheClass, "id");
    }

    @Override
    public final void save(final Realm realm, final String json) {
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public final void execute(final Realm realm) {
                // Saves never replace an earlier row, so several can coexist until clear.
                idCounter = idCounter + 1;
                NewTopicCache newTopicCache = realm.createObject(cacheClass, idCounter);
                newTopicCache.setJson(json);
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public final void onError(final Throwable error) {
                // A failure is logged and ignored, and the caller receives no signal.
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
                // The first row written after clearing takes id 1.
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
    public final Optional<NewTopicCache> queryAll(final Realm realm) {
        // findFirst applies no sort, so with several rows which one comes back is not fixed by
        // this query.
        NewTopicCache result = realm.where(cacheClass).findFirst();
        if (result == null) {
            // An empty table gives absent, never null.
            return Optional.absent();
        }
        return Optional.of(result);
    }
}
