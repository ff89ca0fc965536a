/*
 * Caches content pages in Realm, one row per save with a page number and the text and AnsiFont
 * grids converted to JSON by the inherited Gson. Keys come from an in-memory counter that save
 * advances and clear resets; both run as asynchronous transactions whose errors are only logged,
 * and queryAll returns rows sorted by page.
 */
package com.allerel.ptt.domain.cache.impl;

import com.allerel.ptt.domain.cache.ContentCacheStore;
import com.allerel.ptt.domain.entity.realm.ContentCache;
import com.allerel.ptt.model.bean.AnsiFont;

import io.realm.Realm;
import timber.log.Timber;
import io.realm.RealmResults;
import io.realm.Sort;

public final class ContentCacheStoreImpl extends BaseCacheStore implements ContentCacheStore {

    private static final Class<ContentCache> modelClass = ContentCache.class;
    private int nextKey = -1;

    public ContentCacheStoreImpl(Realm realm) {
        // With the -1 sentinel the helper queries the table: a stored maximum id of 9 makes the
        // counter 10.
        nextKey = initNextKey(realm, nextKey, modelClass, "id");
    }

    @Override
    public void save(Realm realm, int page, String[][] content, AnsiFont[][] font) {
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public final void execute(Realm realm) {
                // Incrementing first turns that counter of 10 into id 11 for the new row.
                ContentCacheStoreImpl.this.nextKey = ContentCacheStoreImpl.this.nextKey + 1;
                ContentCache articlesCache = realm.createObject(ContentCacheStoreImpl.modelClass, nextKey);
                articlesCache.setContent(ContentCacheStoreImpl.this.gson.toJson(content));
                articlesCache.setFont(ContentCacheStoreImpl.this.gson.toJson(font));
                articlesCache.setPage(page);
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable e) {
                Timber.e(e, "Failed to save content cache.");
            }
        });
    }

    @Override
    public void clear(Realm realm) {
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public final void execute(Realm realm) {
                realm.delete(modelClass);
                ContentCacheStoreImpl.this.nextKey = 0;
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable e) {
                Timber.e(e, "Failed to delete content cache.");
            }
        });
    }

    @Override
    public RealmResults<ContentCache> queryAll(Realm realm) {
        // The results are live Realm results tied to the thread of the realm passed in.
        return realm.where(modelClass).findAll().sort("page", Sort.ASCENDING);
    }
}
