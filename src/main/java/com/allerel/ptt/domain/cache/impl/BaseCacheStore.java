/*
 * Gives each Realm cache store a shared Gson for JSON serialization and a helper that works out
 * its starting primary key.
 */
package com.allerel.ptt.domain.cache.impl;

import com.allerel.ptt.model.handler.AnsiFontGsonProvider;

import io.realm.Realm;
import io.realm.RealmModel;

public class BaseCacheStore {

    protected com.google.gson.Gson gson = AnsiFontGsonProvider.getInstance().gson;

    // Resolves the next primary key from the stored maximum when it is not known yet (-1).
    protected static <T extends RealmModel> int initNextKey(Realm realm, int nextKey, Class<T> modelClass, String fieldName) {
        // Any value other than -1 is returned unchanged, with no query.
        if(nextKey == -1) {
            try {
                Number currentIdNum = realm.where(modelClass).max(fieldName);
                // An empty table makes max return null, giving 0; a stored maximum of 7 gives 8.
                nextKey = currentIdNum == null ? 0 : currentIdNum.intValue() + 1;
            } catch (ArrayIndexOutOfBoundsException ex) {
                nextKey = 0;
            }
        }
        return nextKey;
    }

}
