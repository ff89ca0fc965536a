/*
 * Caches pages in Realm as rows holding a page number plus the page's text grid and AnsiFont grid,
 * both serialized to JSON strings by the inherited Gson. save and clear run as asynchronous
 * transactions that return at once and only log failures through Timber; queryAll reads every
 * stored row sorted by ascending page.
 */
package com.allerel.ptt.domain.cache.impl;

import com.allerel.ptt.domain.cache.ArticlesCacheStore;
import com.allerel.ptt.domain.entity.realm.ArticlesCache;
import com.allerel.ptt.model.bean.AnsiFont;

import io.realm.Realm;
import timber.log.Timber;
import io.realm.RealmResults;
import io.realm.Sort;

public final class ArticlesCacheStoreImpl extends BaseCacheStore implements ArticlesCacheStore {

    private static final Class<ArticlesCache> modelClass = ArticlesCache.class;
    private int nextKey = -1;

    public ArticlesCacheStoreImpl(Realm realm) {
        // Starts the counter at the highest stored id plus one, or 0 when the table holds no rows.
        nextKey = initNextKey(realm, nextKey, modelClass, "id");
    }

    @Override
    public void save(Realm realm, int page, String[][] content, AnsiFont[][] font) {
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public final void execute(Realm realm) {
                // Incrementing first means the created row's id is one above the counter's
                // previous value.
                ArticlesCacheStoreImpl.this.nextKey = ArticlesCacheStoreImpl.this.nextKey + 1;
                ArticlesCache articlesCache = realm.createObject(ArticlesCacheStoreImpl.modelClass, nextKey);
                articlesCache.setContent(ArticlesCacheStoreImpl.this.gson.toJson(content));
                articlesCache.setFont(ArticlesCacheStoreImpl.this.gson.toJson(font));
                articlesCache.setPage(page);
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable e) {
                Timber.e(e, "Failed to save articles cache.");
            }
        });
    }

    @Override
    public void clear(Realm realm) {
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public final void execute(Realm realm) {
                realm.delete(modelClass);
                ArticlesCacheStoreImpl.this.nextKey = 0;
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable e) {
                Timber.e(e, "Failed to delete articles cache.");
            }
        });
    }

    @Override
    public RealmResults<ArticlesCache> queryAll(Realm realm) {
        // Sorting on page rather than id keeps rows in page order even when pages were saved out
        // of order.
        return realm.where(modelClass).findAll().sort("page", Sort.ASCENDING);
    }
}
