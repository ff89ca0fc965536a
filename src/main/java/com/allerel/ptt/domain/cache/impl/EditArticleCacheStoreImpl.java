/*
 * Holds pages of an edited article in Realm: save appends a row with the page number and JSON
 * forms of the text and AnsiFont grids, clear deletes all rows, and queryAll lists them by
 * ascending page. Each write is an asynchronous transaction, so it returns before committing and
 * any exception only reaches the Timber log.
 */
package com.allerel.ptt.domain.cache.impl;

import com.allerel.ptt.domain.cache.EditArticleCacheStore;
import com.allerel.ptt.domain.entity.realm.EditArticleCache;
import com.allerel.ptt.model.bean.AnsiFont;

import io.realm.Realm;
import timber.log.Timber;
import io.realm.RealmResults;
import io.realm.Sort;

public final class EditArticleCacheStoreImpl extends BaseCacheStore implements EditArticleCacheStore {

    private static final Class<EditArticleCache> modelClass = EditArticleCache.class;
    /**
     * In-memory primary key counter; -1 until the constructor resolves it from the table.
     */
    private int nextKey = -1;

    public EditArticleCacheStoreImpl(Realm realm) {
        nextKey = initNextKey(realm, nextKey, modelClass, "id");
    }

    @Override
    public void save(Realm realm, int page, String[][] content, AnsiFont[][] font) {
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public final void execute(Realm realm) {
                EditArticleCacheStoreImpl.this.nextKey = EditArticleCacheStoreImpl.this.nextKey + 1;
                EditArticleCache editArticleCache = realm.createObject(EditArticleCacheStoreImpl.modelClass, nextKey);
                // Content and font are stored as two separate JSON strings, so a reader decodes
                // each back into its own grid.
                editArticleCache.setContent(EditArticleCacheStoreImpl.this.gson.toJson(content));
                editArticleCache.setFont(EditArticleCacheStoreImpl.this.gson.toJson(font));
                editArticleCache.setPage(page);
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable e) {
                Timber.e(e, "Failed to save edit article cache.");
            }
        });
    }

    @Override
    public void clear(Realm realm) {
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public final void execute(Realm realm) {
                realm.delete(modelClass);
                // The reset to 0 means ids restart at 1 on the next save.
                EditArticleCacheStoreImpl.this.nextKey = 0;
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable e) {
                Timber.e(e, "Failed to delete edit article cache.");
            }
        });
    }

    @Override
    public RealmResults<EditArticleCache> queryAll(Realm realm) {
        return realm.where(modelClass).findAll().sort("page", Sort.ASCENDING);
    }
}
