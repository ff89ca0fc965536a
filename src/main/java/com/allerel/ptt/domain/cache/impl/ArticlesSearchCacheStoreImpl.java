/*
 * Keeps search result pages in Realm: each save adds one row with a page number and JSON copies of
 * the text and AnsiFont grids under a counter-based primary key. Writes go through
 * executeTransactionAsync, whose OnError handler logs with Timber, so callers never see the
 * failure; queryAll returns the rows sorted by page.
 */
package com.allerel.ptt.domain.cache.impl;

import com.allerel.ptt.domain.cache.ArticlesSearchCacheStore;
import com.allerel.ptt.domain.entity.realm.ArticlesSearchCache;
import com.allerel.ptt.model.bean.AnsiFont;

import io.realm.Realm;
import timber.log.Timber;
import io.realm.RealmResults;
import io.realm.Sort;

public final class ArticlesSearchCacheStoreImpl extends BaseCacheStore implements ArticlesSearchCacheStore {

    private static final Class<ArticlesSearchCache> modelClass = ArticlesSearchCache.class;
    /**
     * Primary key counter held in memory; -1 until resolved from the table by the constructor.
     */
    private int nextKey = -1;

    public ArticlesSearchCacheStoreImpl(Realm realm) {
        nextKey = initNextKey(realm, nextKey, modelClass, "id");
    }

    @Override
    public void save(Realm realm, int page, String[][] content, AnsiFont[][] font) {
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public final void execute(Realm realm) {
                // The realm here is the background instance Realm supplies to the transaction, not
                // the caller's realm; the counter bump happens before createObject, so the new id
                // is the incremented value.
                ArticlesSearchCacheStoreImpl.this.nextKey = ArticlesSearchCacheStoreImpl.this.nextKey + 1;
                ArticlesSearchCache articlesSearchCache = realm.createObject(ArticlesSearchCacheStoreImpl.modelClass, nextKey);
                articlesSearchCache.setContent(ArticlesSearchCacheStoreImpl.this.gson.toJson(content));
                articlesSearchCache.setFont(ArticlesSearchCacheStoreImpl.this.gson.toJson(font));
                articlesSearchCache.setPage(page);
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable e) {
                Timber.e(e, "Failed to save articles search cache.");
            }
        });
    }

    @Override
    public void clear(Realm realm) {
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public final void execute(Realm realm) {
                realm.delete(modelClass);
                // After the reset, the next save writes id 1.
                ArticlesSearchCacheStoreImpl.this.nextKey = 0;
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable e) {
                Timber.e(e, "Failed to delete articles search cache.");
            }
        });
    }

    @Override
    public RealmResults<ArticlesSearchCache> queryAll(Realm realm) {
        return realm.where(modelClass).findAll().sort("page", Sort.ASCENDING);
    }
}
