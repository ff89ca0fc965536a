/*
 * Stores toolbar button layouts as Realm objects, one per controller string, and turns the whole
 * set into JSON and back for backup and restore. savePreference is the only write path: it looks
 * up the row with findPreference and then either creates a row or replaces its button lists.
 * getPrefKey and setPrefKey open and close their own default Realm instance and do not use one
 * passed in by the caller. A restore therefore runs savePreference once per stored entry.
 */
package com.allerel.ptt.domain.cache.impl;

import com.google.common.base.Optional;
import com.allerel.ptt.domain.entity.realm.ToolbarButtonPreference;
import com.allerel.ptt.domain.cache.ToolbarPreferenceStore;
import com.allerel.ptt.model.handler.GsonProvider;

import io.realm.RealmResults;
import io.realm.Realm;
import timber.log.Timber;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

public final class ToolbarButtonPreferenceStore extends BaseCacheStore implements ToolbarPreferenceStore {

    private static final Class<ToolbarButtonPreference> entityClass = ToolbarButtonPreference.class;

    /**
     * Next primary key for new rows, seeded in the constructor; savePreference increments it
     * before each createObject, so the first insert after seeding uses the seeded value plus one.
     */
    private int idCounter = -1;
    /**
     * Shared Gson instance from GsonProvider, used for both directions of the JSON conversion so
     * the serialised and parsed shapes match.
     */
    private com.google.gson.Gson gson2 = GsonProvider.getInstance().gson;

    public ToolbarButtonPreferenceStore(Realm db) {
        super();
        // Seeds the key counter from the Realm passed in, using the base class helper on the "id"
        // field, before any save can run.
        idCounter = initNextKey(db, idCounter, entityClass, "id");
    }

    @Override
    public final void savePreference(
            Realm db, final String controller, final List<Integer> mainButtons, final List<Integer> subButtons, boolean isAsync) {
        // Finds and writes in one transaction, so the lookup and the insert or update see the same
        // state.
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Optional<ToolbarButtonPreference> query = findPreference(realm, controller);
                Date now = new Date();
                if (!query.isPresent()) {
                    // Increments before createObject, so each new row takes a key one above the
                    // last one issued by this instance.
                    idCounter++;
                    ToolbarButtonPreference preference = realm.createObject(entityClass, idCounter);
                    preference.setController(controller);
                    preference.getMainButtons().addAll(mainButtons);
                    preference.getSubButtons().addAll(subButtons);
                    // The created date is set only here, so updating an existing row keeps its
                    // original creation time.
                    preference.setCreatedDate(now);
                    preference.setLastUpdateDate(now);
                } else {
                    ToolbarButtonPreference preference = query.get();
                    // Clearing before addAll replaces the stored lists, so saving [1,2] over [3]
                    // leaves [1,2], not [3,1,2].
                    preference.getMainButtons().clear();
                    preference.getMainButtons().addAll(mainButtons);
                    preference.getSubButtons().clear();
                    preference.getSubButtons().addAll(subButtons);
                    preference.setLastUpdateDate(now);
                }
            }
        };
        if (isAsync) {
            // Async failures are only logged, so the caller is not told that the save did not
            // happen.
            db.executeTransactionAsync(transaction, new Realm.Transaction.OnError() {
                @Override
                public void onError(Throwable error) {
                    Timber.e(error, "Failed to save toolbarPreference.");
                }
            });
        } else {
            // Run the transaction synchronously on the given instance; a failure cancels it and
            // is rethrown, so synchronous callers see it.
            db.executeTransaction(transaction);
        }
    }

    @Override
    public final Optional<ToolbarButtonPreference> findPreference(Realm db, String controller) {
        // The match is case-sensitive and takes the first row, so "Main" and "main" are different
        // controllers.
        ToolbarButtonPreference preference = db.where(entityClass)
                .equalTo("controller", controller, io.realm.Case.SENSITIVE)
                .findFirst();
        // Returns absent rather than null when no row matches, so callers always check isPresent.
        return preference == null ? Optional.absent() : Optional.of(preference);
    }

    @Override
    public final String getPrefKey() {
        Realm userDB = Realm.getDefaultInstance();
        try {
            RealmResults<ToolbarButtonPreference> items = userDB.where(entityClass).findAll();
            // An empty table gives null rather than an empty JSON array, so callers must handle
            // null.
            if (items.isEmpty()) {
                return null;
            }
            // Detach the stored preferences before serialising them.
            return gson2.toJson(userDB.copyFromRealm(items));
        } finally {
            // Closing in finally releases the default instance on every return path, including the
            // early null return.
            userDB.close();
        }
    }

    @Override
    public final void setPrefKey(String json) {
        Realm userDB = Realm.getDefaultInstance();
        try {
            Type type = new com.google.gson.reflect.TypeToken<List<ToolbarButtonPreference>>() {
            }.getType();
            // A parse error is thrown here, outside the inner try, so it reaches the caller after
            // the finally closes the Realm.
            List<ToolbarButtonPreference> obj = gson2.fromJson(json, type);
            try {
                // Each entry is saved synchronously in its own transaction, so an entry whose
                // controller already exists is updated in place, and entries saved before a
                // failure stay committed.
                for (ToolbarButtonPreference button : obj) {
                    savePreference(userDB, button.getController(), button.getMainButtons(), button.getSubButtons(), false);
                }
            } catch (Exception err) {
                // Any failure ends the loop at that entry and is only logged; a null parse result
                // also ends up here.
                Timber.e(err, "Failed to restore.");
            }
        } finally {
            userDB.close();
        }
    }
}
