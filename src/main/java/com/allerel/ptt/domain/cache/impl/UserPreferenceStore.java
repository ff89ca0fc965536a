/*
 * Holds a primary key counter for UserPreference Realm objects, seeded from the Realm passed in at
 * construction; the class has no other members.
 */
package com.allerel.ptt.domain.cache.impl;

import com.allerel.ptt.domain.entity.realm.UserPreference;
import com.allerel.ptt.domain.cache.BoardTypes;

import io.realm.Realm;

public final class UserPreferenceStore extends BaseCacheStore implements BoardTypes {

    private static final Class<UserPreference> entityClass = UserPreference.class;

    private int idCounter = -1;

    public UserPreferenceStore(Realm db) {
        super();
        idCounter = initNextKey(db, idCounter, entityClass, "id");
    }
}
