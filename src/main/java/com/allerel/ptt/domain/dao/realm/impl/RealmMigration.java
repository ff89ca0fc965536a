/*
 * Sets up Realm for the app and upgrades older on-disk schemas to the current version. init needs
 * a Context and should run before the default configuration is used. It initializes Realm, makes a
 * configuration at REALM_DATABASE_VERSION with this class as its migration the default, and opens
 * and closes one instance so that any pending migration runs at once. migrate then walks a chain
 * of version checks. Each step creates or extends tables and advances oldVersion so that the next
 * check can match in the same call.
 */
package com.allerel.ptt.domain.dao.realm.impl;

import android.content.Context;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmSchema;

import java.util.Date;

public class RealmMigration implements io.realm.RealmMigration {

    /**
     * Raising this number makes Realm call migrate for stores written at a lower version, so each
     * bump needs a matching step in migrate.
     */
    public static final int REALM_DATABASE_VERSION = 10;

    public void init(Context context) {

        // Initialize Realm
        Realm.init(context);

        // Build Realm configuration with the schema version and this migration
        RealmConfiguration config = new RealmConfiguration.Builder()
                .schemaVersion(REALM_DATABASE_VERSION)
                .migration(this)
                .build();

        Realm.setDefaultConfiguration(config);

        Realm.getInstance(config).close();
    }

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();

        // Steps are separate if statements rather than else-if, so one call can apply several in
        // order; for example, oldVersion 7 adds People.owner (to 8), creates Message (to 9), then
        // creates ToolbarButtonPreference.
        if (oldVersion == 2L) {

            schema.create("UserPreference")
                    .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                    .addField("name", String.class)
                    .addField("value", String.class)
                    .addField("encrypted", boolean.class)
                    .addField("owner", String.class)
                    .addField("createdDate", Date.class)
                    .addField("lastUpdateDate", Date.class);

            oldVersion++;

        }

        if (oldVersion == 3L) {

            schema.create("NewTopicCache")
                    .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                    .addField("json", String.class);

            // The two increments take a store at version 3 straight to 5, so the People step below
            // runs next.
            oldVersion++;
            oldVersion++;

        }

        if (oldVersion == 5L) {

            schema.create("People")
                    .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                    .addField("lastUpdateDate", long.class)
                    .addField("username", String.class)
                    .addField("nickname", String.class)
                    .addField("lastMessage", String.class);

            oldVersion++;
        }

        if (oldVersion == 6L) {

            // Relies on the People table made by the version 5 step.
            schema.get("People")
                    .addField("unreadMessages", int.class);

            oldVersion++;
        }

        if (oldVersion == 7L) {

            schema.get("People")
                    .addField("owner", String.class);

            oldVersion++;
        }

        if (oldVersion == 8L) {

            schema.create("Message")
                    .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                    .addField("createdDate", Date.class)
                    .addField("peopleId", int.class)
                    .addField("message", String.class)
                    .addField("mine", boolean.class)
                    .addField("readOrSent", boolean.class);

            oldVersion++;
        }

        // Last step: oldVersion is not advanced, since no later check follows.
        if (oldVersion == 9L) {

            schema.create("ToolbarButtonPreference")
                    .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                    .addField("controller", String.class)
                    .addRealmListField("mainButtons", Integer.class)
                    .addRealmListField("subButtons", Integer.class)
                    .addField("createdDate", Date.class)
                    .addField("lastUpdateDate", Date.class);

        }

    }

}
