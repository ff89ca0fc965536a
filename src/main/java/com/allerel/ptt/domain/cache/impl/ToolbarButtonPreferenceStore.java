package com.allerel.ptt.domain.cache.impl;

import com.google.common.base.l;
import com.allerel.ptt.domain.entity.realm.ToolbarButtonPreference;
import com.allerel.ptt.domain.cache.ToolbarPreferenceStore;
import com.allerel.ptt.model.handler.GsonProvider;

import io.realm.aj;
import io.realm.log.RealmLog;
import io.realm.w;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public final class ToolbarButtonPreferenceStore extends BaseCacheStore implements ToolbarPreferenceStore {

    private static final Class<ToolbarButtonPreference> entityClass = ToolbarButtonPreference.class;

    private int idCounter = -1;
    private com.google.gson.f gson2 = GsonProvider.getInstance().gson;

    public ToolbarButtonPreferenceStore(w db) {
        super();
        idCounter = initNextKey(db, idCounter, entityClass, "id");
    }

    /**
     * Upserts by controller. An existing row gets both button lists replaced and only its update
     * date changed. A new row takes the next key and gets both dates set to the same instant.
     */
    @Override
    public final void savePreference(
            w db, final String controller, final List<Integer> mainButtons, final List<Integer> subButtons, boolean isAsync) {
        w.a_2 transaction = new w.a_2() {
            @Override
            public void a(w realm) {
                // The match is case-sensitive, so controllers that differ only in case are kept as
                // separate rows.
                l<ToolbarButtonPreference> query = findPreference(realm, controller);
                Date now = new Date();
                if (!query.b()) {
                    idCounter++;
                    ToolbarButtonPreference preference = realm.a(entityClass, idCounter);
                    preference.setController(controller);
                    preference.getMainButtons().addAll(mainButtons);
                    preference.getSubButtons().addAll(subButtons);
                    preference.setCreatedDate(now);
                    preference.setLastUpdateDate(now);
                } else {
                    // The created date is left as first written.
                    ToolbarButtonPreference preference = query.c();
                    // Each list is cleared before adding, so the stored contents equal the
                    // arguments instead of growing with every save.
                    preference.getMainButtons().clear();
                    preference.getMainButtons().addAll(mainButtons);
                    preference.getSubButtons().clear();
                    preference.getSubButtons().addAll(subButtons);
                    preference.setLastUpdateDate(now);
                }
            }
        };
        if (isAsync) {
            db.a(transaction, new w.a_2.a_3() {
                @Override
                public void a(Throwable error) {
                    c.a.a_2.c(error, "Failed to save toolbarPreference.");
                }
            });
        } else {
            // Run the transaction synchronously on the given instance.
            db.b();
            try {
                transaction.a(db);
                db.c();
            } catch (Throwable throwable) {
                // Cleanup depends on whether a transaction is still open. In both cases the
                // original error is rethrown, so synchronous callers see the failure.
                if(db.a()) {
                    db.d();
                } else {
                    RealmLog.a("Could not cancel transaction, not currently in a transaction.");
                }
                throw throwable;
            }
        }
    }

    @Override
    public final l<ToolbarButtonPreference> findPreference(w db, String controller) {
        ToolbarButtonPreference preference = db.a(entityClass)
                .a("controller", controller, io.realm.d.SENSITIVE)
                .b();
        return preference == null ? l.d() : l.b(preference);
    }

    /**
     * Returns null rather than an empty array when nothing is stored. The instance opened here is
     * closed in finally on every path.
     */
    @Override
    public final String getPrefKey() {
        w userDB = w.k();
        try {
            aj<ToolbarButtonPreference> items = userDB.a(entityClass).a();
            if (items.isEmpty()) {
                return null;
            }
            // Detach the stored preferences before serialising them.
            w.l();
            ArrayList<Object> copies = new ArrayList<>(items.size());
            HashMap map = new HashMap<>();
            for (ToolbarButtonPreference item : items) {
                w.a(item);
                copies.add(userDB.a(item, map));
            }
            return gson2.a(copies);
        } finally {
            userDB.close();
        }
    }

    @Override
    public final void setPrefKey(String json) {
        w userDB = w.k();
        try {
            // The empty anonymous subclass keeps the List element type available at runtime
            // through getType().
            Type type = new com.google.gson.c.a_2<List<ToolbarButtonPreference>>() {
            }.getType();
            // Parse errors here sit outside the inner catch, so they reach the caller after userDB
            // is closed.
            List<ToolbarButtonPreference> obj = gson2.a(json, type);
            try {
                for (ToolbarButtonPreference button : obj) {
                    // Each entry is saved synchronously, so all writes finish before userDB is
                    // closed. Only controller and button lists are passed on, so any id in the
                    // JSON is ignored and keys come from the counter.
                    savePreference(userDB, button.getController(), button.getMainButtons(), button.getSubButtons(), false);
                }
            } catch (Exception err) {
                c.a.a_2.c(err, "Failed to restore.");
            }
        } finally {
            userDB.close();
        }
    }
}
