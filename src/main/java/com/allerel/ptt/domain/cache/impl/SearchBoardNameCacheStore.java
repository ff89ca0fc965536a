package com.allerel.ptt.domain.cache.impl;

import com.allerel.ptt.domain.entity.realm.SearchBoardNameCache;

import io.realm.aj;
import io.realm.am;
import io.realm.w;

/**
 * Stores rows keyed from idCounter. Each save adds a new row and clear removes every row.
 */
public final class SearchBoardNameCacheStore extends BaseCacheStore implements com.allerel.ptt.domain.store.cache.SearchBoardNameCacheStore {

    static final Class<SearchBoardNameCache> entityClass = SearchBoardNameCache.class;

    /**
     * Holds the last key handed out. save increments it before inserting, so a counter of 5 gives
     * the next row key 6.
     */
    int idCounter = -1;

    public SearchBoardNameCacheStore(w db) {
        super();
        idCounter = initNextKey(db, idCounter, entityClass, "id");
    }

    @Override
    public final void save(w db, String[][] content) {

        w.a_2 transaction = new w.a_2() {
            @Override
            public void a(w realm) {
                // The counter is incremented inside the transaction body, so a transaction that
                // fails after this line still uses up the key.
                idCounter++;
                SearchBoardNameCache cache = realm.a(entityClass, idCounter);
                cache.setContent(gson.a(content));
                // Every row is stored with page 0, so the ascending "page" sort in queryAll sees
                // equal values for rows saved here.
                cache.setPage(0);
            }
        };

        db.a(transaction, new w.a_2.a_3() {
            @Override
            public void a(Throwable error) {
                c.a.a_2.c(error, "Failed to save search board name cache.");
            }
        });
    }

    @Override
    public final void clear(w db) {
        db.a(new w.a_2() {
            @Override
            public void a(w realm) {
                realm.b(entityClass);
                // After a clear, the next saved row gets key 1, not 0.
                idCounter = 0;
            }
        }, new w.a_2.a_3() {
            @Override
            public void a(Throwable error) {
                c.a.a_2.c(error, "Failed to delete search board name cache.");
            }
        });
    }

    @Override
    public final aj<SearchBoardNameCache> queryAll(w db) {
        return db.a(entityClass).a()
                .a("page", am.ASCENDING);
    }
}
