package com.allerel.ptt.domain.dao.realm.impl;

import android.content.Context;

import io.realm.aa;
import io.realm.ac;
import io.realm.ak;
import io.realm.g;
import io.realm.i;
import io.realm.w;

import java.util.Date;

/**
 * Holds the schema version and the steps that bring an older stored schema up to it.
 */
public class RealmMigration implements ac {

    /**
     * Raising this needs a new step at the end of migrate for the current value, and the step for
     * 9 must then bump oldVersion as the others do.
     */
    public static final int REALM_DATABASE_VERSION = 10;

    /**
     * The configuration is built from REALM_DATABASE_VERSION and this object, so migrate must
     * cover each stored version below that constant.
     */
    public void init(Context context) {

        // Initialize Realm
        w.a(context);

        // Build Realm configuration with the schema version and this migration
        aa.a_2 builder = new aa.a_2();
        builder.a = REALM_DATABASE_VERSION;
        builder.b = this;
        aa config = builder.a();

        w.d(config);

        w.c(config);
    }

    @Override
    public void migrate(g realm, long oldVersion, long newVersion) {
        ak schema = realm.g;

        // Each step runs only when oldVersion equals its version and then bumps it, so one call
        // chains through all later steps in order. A version 2 database runs every step; one at 6
        // runs 6, 7, 8 and 9.
        if (oldVersion == 2L) {

            schema.b("UserPreference")
                    .a("id", int.class, i.b)
                    .a("name", String.class, new int[0])
                    .a("value", String.class, new int[0])
                    .a("encrypted", boolean.class, new int[0])
                    .a("owner", String.class, new int[0])
                    .a("createdDate", Date.class, new int[0])
                    .a("lastUpdateDate", Date.class, new int[0]);

            oldVersion++;

        }

        if (oldVersion == 3L) {

            schema.b("NewTopicCache")
                    .a("id", int.class, i.b)
                    .a("json", String.class, new int[0]);

            // Two bumps: a version 3 database goes straight on to the step for 5, and there is no
            // step for 4.
            oldVersion++;
            oldVersion++;

        }

        if (oldVersion == 5L) {

            schema.b("People")
                    .a("id", int.class, i.b)
                    .a("lastUpdateDate", long.class, new int[0])
                    .a("username", String.class, new int[0])
                    .a("nickname", String.class, new int[0])
                    .a("lastMessage", String.class, new int[0]);

            oldVersion++;
        }

        if (oldVersion == 6L) {

            schema.a("People")
                    .a("unreadMessages", int.class, new int[0]);

            oldVersion++;
        }

        if (oldVersion == 7L) {

            schema.a("People")
                    .a("owner", String.class, new int[0]);

            oldVersion++;
        }

        if (oldVersion == 8L) {

            schema.b("Message")
                    .a("id", int.class, i.b)
                    .a("createdDate", Date.class, new int[0])
                    .a("peopleId", int.class, new int[0])
                    .a("message", String.class, new int[0])
                    .a("mine", boolean.class, new int[0])
                    .a("readOrSent", boolean.class, new int[0]);

            oldVersion++;
        }

        // The last step, so there is no bump. A step for 10 placed after it would only run if this
        // block bumps oldVersion.
        if (oldVersion == 9L) {

            schema.b("ToolbarButtonPreference")
                    .a("id", int.class, i.b)
                    .a("controller", String.class, new int[0])
                    .a("mainButtons", int.class)
                    .a("subButtons", int.class)
                    .a("createdDate", Date.class, new int[0])
                    .a("lastUpdateDate", Date.class, new int[0]);

        }

    }

}
