/*
 * Caches board-name search results in Realm as SearchBoardNameCache rows. The constructor seeds
 * idCounter through initNextKey. Each save increments the counter inside an async transaction and
 * uses the new value as the row's primary key, and clear deletes every row and sets the counter to
 * 0. The String[][] content is stored as JSON, and queryAll returns all rows sorted by page.
 */
package com.allerel.ptt.domain.cache.impl;

import com.allerel.ptt.domain.cache.SearchBoardNameCacheStore;
import com.allerel.ptt.domain.entity.realm.SearchBoardNameCache;

import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.Realm;
import timber.log.Timber;

public final class SearchBoardNameCacheStoreImpl extends BaseCacheStore implements SearchBoardNameCacheStore {

    static final Class<SearchBoardNameCache> entityClass = SearchBoardNameCache.class;

    int idCounter = -1;

    public SearchBoardNameCacheStoreImpl(Realm db) {
        super();
        idCounter = initNextKey(db, idCounter, entityClass, "id");
    }

    @Override
    public final void save(Realm db, String[][] content) {

        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // The increment comes before createObject, so the new row's key is one above the
                // previous one; the first save after clear writes key 1.
                idCounter++;
                SearchBoardNameCache cache = realm.createObject(entityClass, idCounter);
                cache.setContent(gson.toJson(content));
                // Every row saved here gets page 0.
                cache.setPage(0);
            }
        };

        db.executeTransactionAsync(transaction, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                Timber.e(error, "Failed to save search board name cache.");
            }
        });
    }

    @Override
    public final void clear(Realm db) {
        db.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.delete(entityClass);
                idCounter = 0;
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                Timber.e(error, "Failed to delete search board name cache.");
            }
        });
    }

    @Override
    public final RealmResults<SearchBoardNameCache> queryAll(Realm db) {
        // findAll gives a result set even when there are no rows, so an empty cache returns an
        // empty list rather than null.
        return db.where(entityClass).findAll()
                .sort("page", Sort.ASCENDING);
    }
}
