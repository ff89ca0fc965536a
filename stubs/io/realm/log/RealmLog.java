/*
 * Stand-in for Realm's Android library (io.realm), whose native code can't load here: a small
 * in-memory Realm with only the members this app calls. Realm's log, written to Android's log.
 */
package io.realm.log;

import android.util.Log;

public final class RealmLog {

    private RealmLog() {
    }

    public static void warn(String message, Object... args) {
        Log.w("REALM", String.format(message, args));
    }
}
