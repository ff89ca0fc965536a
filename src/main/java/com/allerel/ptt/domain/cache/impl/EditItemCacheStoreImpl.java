/*
 * Keeps edit items as Realm rows keyed by position, turning styled text into an ANSI string with
 * AnsiColorConverter before storing it. save runs on Realm's background thread and either rewrites
 * the row already at that position or creates a row under the next idCounter value. The
 * constructor seeds idCounter through initNextKey. clear deletes every row and resets the counter,
 * and queryAll reads rows on the caller's Realm, so a query issued right after an asynchronous
 * save may not yet see it.
 */
package com.allerel.ptt.domain.cache.impl;

import com.allerel.ptt.domain.cache.EditItemCacheStore;
import android.text.SpannableString;

import com.allerel.ptt.model.logging.Logger;
import com.allerel.ptt.domain.entity.realm.EditItemCache;
import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.handler.AnsiColorConverter;

import io.realm.Realm;
import io.realm.RealmResults;

public final class EditItemCacheStoreImpl extends BaseCacheStore implements EditItemCacheStore {
    private static final Class<EditItemCache> cacheClass = EditItemCache.class;

    /**
     * Holds the last primary key handed out. save adds one before each insert, so the first row
     * after construction gets initNextKey's result plus one.
     */
    private int idCounter = -1;

    public EditItemCacheStoreImpl(final Realm realm) {
        idCounter = initNextKey(realm, idCounter, cacheClass, "id");
    }

    @Override
    public final void save(final Realm realm, final int position, final int type, final SpannableString content,
                           final AnsiColorSetBean colorSet) {
        // The transaction runs off the calling thread; the Realm passed to execute is a background
        // instance, not the caller's.
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public final void execute(final Realm realm) {
                // Looking the row up by position first makes a repeat save for the same position
                // overwrite that row instead of adding another.
                EditItemCache editItemCache = realm.where(cacheClass).equalTo("position", position).findFirst();
                if (editItemCache != null) {
                    editItemCache.setContent(new AnsiColorConverter(colorSet).toAnsiString(content, true));
                    editItemCache.setType(type);
                } else {
                    // Incremented before createObject because Realm rejects a primary key that
                    // already exists; with idCounter at 4 the new row gets id 5.
                    idCounter = idCounter + 1;
                    EditItemCache item = realm.createObject(cacheClass, idCounter);
                    item.setContent(new AnsiColorConverter(colorSet).toAnsiString(content, true));
                    item.setPosition(position);
                    item.setType(type);
                }
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public final void onError(final Throwable error) {
                // Failures are only logged, and the caller is not told. A throwing transaction
                // keeps none of its changes.
                Logger.error(error, "Failed to save edit item cache.");
            }
        });
    }

    @Override
    public final void clear(final Realm realm) {
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public final void execute(final Realm realm) {
                realm.delete(cacheClass);
                // After clear, the first new row is created with id 1.
                idCounter = 0;
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public final void onError(final Throwable error) {
                Logger.error(error, "Failed to delete edit item cache.");
            }
        });
    }

    @Override
    public final RealmResults<EditItemCache> queryAll(final Realm realm) {
        return realm.where(cacheClass).findAll();
    }
}
