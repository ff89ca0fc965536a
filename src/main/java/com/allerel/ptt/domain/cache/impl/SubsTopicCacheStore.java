package com.allerel.ptt.domain.cache.impl;

import com.google.common.base.l;
import com.allerel.ptt.domain.entity.realm.SubsTopicCache;

import io.realm.w;

public final class SubsTopicCacheStore extends BaseCacheStore implements com.allerel.ptt.domain.store.cache.SubsTopicCacheStore {

    private static final Class<SubsTopicCache> entityClass = SubsTopicCache.class;

    /**
     * Holds the last key used. save increments it first, so a counter of 3 gives the new row key
     * 4.
     */
    private int idCounter = -1;

    public SubsTopicCacheStore(w db) {
        super();
        idCounter = initNextKey(db, idCounter, entityClass, "id");
    }

    @Override
    public final void save(w db, String json) {
        db.a(new w.a_2() {
            @Override
            public void a(w realm) {
                // save adds a row without removing earlier ones, while queryAll returns at most
                // one row.
                idCounter++;
                SubsTopicCache cache = realm.a(entityClass, idCounter);
                cache.setJson(json);
            }
        }, new w.a_2.a_3() {
            @Override
            public void a(Throwable error) {
                c.a.a_2.c(error, "Failed to save subsTopic cache.");
            }
        });
    }

    @Override
    public final void clear(w db) {
        db.a(new w.a_2() {
            @Override
            public void a(w realm) {
                realm.b(entityClass);
                // Reset to 0 so the first row saved after a clear gets key 1.
                idCounter = 0;
            }
        }, new w.a_2.a_3() {
            @Override
            public void a(Throwable error) {
                c.a.a_2.c(error, "Failed to delete subsTopic cache.");
            }
        });
    }

    @Override
    public final l<SubsTopicCache> queryAll(w db) {
        // A null result maps to l.d(), and a found row is wrapped with l.b.
        SubsTopicCache cache = db.a(entityClass).b();
        return cache == null ? l.d() : l.b(cache);
    }
}
