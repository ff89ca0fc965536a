/*
 * Caches a text grid in Realm with no page information: each save adds a row with page fixed at 0
 * and the grid as JSON, keyed by an in-memory counter. save and clear are asynchronous
 * transactions that log failures, and queryAll returns all rows.
 */
package com.allerel.ptt.domain.cache.impl;

import com.allerel.ptt.domain.cache.CateCacheStore;
import com.allerel.ptt.domain.entity.realm.CateCache;

import io.realm.Realm;
import timber.log.Timber;
import io.realm.RealmResults;
import io.realm.Sort;

public final class CateCacheStoreImpl extends BaseCacheStore implements CateCacheStore {

    static final Class<CateCache> modelClass = CateCache.class;
    int nextKey = -1;

    public CateCacheStoreImpl(Realm realm) {
        // Resolves the counter from the stored maximum id, since -1 always triggers the lookup.
        nextKey = initNextKey(realm, nextKey, modelClass, "id");
    }

    @Override
    public void save(Realm realm, String[][] content) {
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public final void execute(Realm realm) {
                // Bumped before createObject, so with a counter of 3 the new row gets id 4.
                CateCacheStoreImpl.this.nextKey = CateCacheStoreImpl.this.nextKey + 1;
                CateCache cateCache = realm.createObject(CateCacheStoreImpl.modelClass, nextKey);
                cateCache.setContent(CateCacheStoreImpl.this.gson.toJson(content));
                // Every row shares page 0, so the page sort in queryAll does not separate them.
                cateCache.setPage(0);
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable e) {
                Timber.e(e, "Failed to save cate cache.");
            }
        });
    }

    @Override
    public void clear(Realm realm) {
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public final void execute(Realm realm) {
                realm.delete(modelClass);
                CateCacheStoreImpl.this.nextKey = 0;
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable e) {
                Timber.e(e, "Failed to delete cate cache.");
            }
        });
    }

    @Override
    public RealmResults<CateCache> queryAll(Realm realm) {
        return realm.where(modelClass).findAll().sort("page", Sort.ASCENDING);
    }
}
