/*
 * Stand-in for Realm's Android library (io.realm), whose native code can't load here: a small
 * in-memory Realm with only the members this app calls. The schema view a migration works on.
 * The in-memory store starts empty in each process, so no stored schema is ever older than the
 * configuration and a migration never runs.
 */
package io.realm;

public class DynamicRealm {

    private final RealmSchema schema = new RealmSchema();

    public RealmSchema getSchema() {
        return schema;
    }
}
