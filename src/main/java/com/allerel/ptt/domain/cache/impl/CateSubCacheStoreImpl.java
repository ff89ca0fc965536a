/*
 * Stores paged rows in Realm, each holding a page number and the JSON of a text grid and an
 * AnsiFont grid, under primary keys drawn from an in-memory counter. Writes are asynchronous
 * transactions that log failures through Timber and return immediately; queryAll gives every row
 * sorted by ascending page.
 */
package com.allerel.ptt.domain.cache.impl;

import com.allerel.ptt.domain.cache.CateSubCacheStore;
import com.allerel.ptt.domain.entity.realm.CateSubCache;
import com.allerel.ptt.model.bean.AnsiFont;

import io.realm.Realm;
import timber.log.Timber;
import io.realm.RealmResults;
import io.realm.Sort;

public final class CateSubCacheStoreImpl extends BaseCacheStore implements CateSubCacheStore {

    private static final Class<CateSubCache> modelClass = CateSubCache.class;
    /**
     * Counter for the next primary key, shared by save and clear and resolved from stored data in
     * the constructor.
     */
    private int nextKey = -1;

    public CateSubCacheStoreImpl(Realm realm) {
        nextKey = initNextKey(realm, nextKey, modelClass, "id");
    }

    @Override
    public void save(Realm realm, int page, String[][] content, AnsiFont[][] font) {
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public final void execute(Realm realm) {
                CateSubCacheStoreImpl.this.nextKey = CateSubCacheStoreImpl.this.nextKey + 1;
                // If a row with this id already exists, createObject throws, the transaction is
                // cancelled and onError logs the failure.
                CateSubCache cateSubCache = realm.createObject(CateSubCacheStoreImpl.modelClass, nextKey);
                cateSubCache.setContent(CateSubCacheStoreImpl.this.gson.toJson(content));
                cateSubCache.setFont(CateSubCacheStoreImpl.this.gson.toJson(font));
                cateSubCache.setPage(page);
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable e) {
                Timber.e(e, "Failed to save cate sub cache.");
            }
        });
    }

    @Override
    public void clear(Realm realm) {
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public final void execute(Realm realm) {
                realm.delete(modelClass);
                // Leaves the counter at 0, so the first save after clearing creates id 1.
                CateSubCacheStoreImpl.this.nextKey = 0;
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable e) {
                Timber.e(e, "Failed to delete cate sub cache.");
            }
        });
    }

    @Override
    public RealmResults<CateSubCache> queryAll(Realm realm) {
        return realm.where(modelClass).findAll().sort("page", Sort.ASCENDING);
    }
}
