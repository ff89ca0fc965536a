/*
 * Caches one JSON string about subscribed topics as SubsTopicCache rows in Realm. The constructor
 * seeds idCounter through initNextKey, each save increments it inside an async transaction to key
 * the new row, and clear deletes all rows and sets the counter to 0. Save and clear both run
 * asynchronously and only log a failure through Timber, so callers get no error back. queryAll
 * reads only the first row and wraps it in a Guava Optional.
 */
package com.allerel.ptt.domain.cache.impl;

import com.allerel.ptt.domain.cache.SubsTopicCacheStore;
import com.google.common.base.Optional;
import com.allerel.ptt.domain.entity.realm.SubsTopicCache;

import io.realm.Realm;
import timber.log.Timber;

public final class SubsTopicCacheStoreImpl extends BaseCacheStore implements SubsTopicCacheStore {

    private static final Class<SubsTopicCache> entityClass = SubsTopicCache.class;

    private int idCounter = -1;

    public SubsTopicCacheStoreImpl(Realm db) {
        super();
        idCounter = initNextKey(db, idCounter, entityClass, "id");
    }

    @Override
    public final void save(Realm db, String json) {
        db.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // The increment comes before createObject, so the new row's key is one above the
                // previous one; after clear has set the counter to 0, the next save writes key 1.
                idCounter++;
                SubsTopicCache cache = realm.createObject(entityClass, idCounter);
                cache.setJson(json);
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                Timber.e(error, "Failed to save subsTopic cache.");
            }
        });
    }

    @Override
    public final void clear(Realm db) {
        db.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // The rows are deleted and the counter is reset in the same transaction body, so
                // the counter goes back to 0 only when that body runs.
                realm.delete(entityClass);
                idCounter = 0;
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                Timber.e(error, "Failed to delete subsTopic cache.");
            }
        });
    }

    @Override
    public final Optional<SubsTopicCache> queryAll(Realm db) {
        // A null result maps to Optional.absent(), and a found row is wrapped with l.b.
        SubsTopicCache cache = db.where(entityClass).findFirst();
        return cache == null ? Optional.absent() : Optional.of(cache);
    }
}
