/*
 * Persists archive pages in Realm: save serializes a text grid to JSON and writes it with its page
 * number under a locally counted primary key, clear deletes every row, and queryAll reads them
 * ordered by page. Both writes run as asynchronous transactions, so save and clear return before
 * the change lands and failures only reach the log.
 */
package com.allerel.ptt.domain.cache.impl;

import com.allerel.ptt.domain.cache.ArchiveCacheStore;
import com.allerel.ptt.domain.entity.realm.ArchiveCache;

import io.realm.Realm;
import timber.log.Timber;
import io.realm.RealmResults;
import io.realm.Sort;

public final class ArchiveCacheStoreImpl extends BaseCacheStore implements ArchiveCacheStore {

    private static final Class<ArchiveCache> modelClass = ArchiveCache.class;
    /**
     * Next primary key counter shared by save and clear; -1 marks it unresolved until the
     * constructor fills it from stored data.
     */
    private int nextKey = -1;

    public ArchiveCacheStoreImpl(Realm realm) {
        nextKey = initNextKey(realm, nextKey, modelClass, "id");
    }

    @Override
    public void save(Realm realm, int page, String[][] content) {
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public final void execute(Realm realm) {
                // The counter is bumped before the row is created, so a counter of 5 yields a row
                // with id 6.
                ArchiveCacheStoreImpl.this.nextKey = ArchiveCacheStoreImpl.this.nextKey + 1;
                ArchiveCache archiveCache = realm.createObject(ArchiveCacheStoreImpl.modelClass, nextKey);
                archiveCache.setContent(ArchiveCacheStoreImpl.this.gson.toJson(content));
                archiveCache.setPage(page);
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable e) {
                Timber.e(e, "Failed to save archive cache.");
            }
        });
    }

    @Override
    public void clear(Realm realm) {
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public final void execute(Realm realm) {
                realm.delete(modelClass);
                // Once cleared the counter is 0, so the next save creates a row with id 1.
                ArchiveCacheStoreImpl.this.nextKey = 0;
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable e) {
                Timber.e(e, "Failed to delete archive cache.");
            }
        });
    }

    @Override
    public RealmResults<ArchiveCache> queryAll(Realm realm) {
        return realm.where(modelClass).findAll().sort("page", Sort.ASCENDING);
    }
}
