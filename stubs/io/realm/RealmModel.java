/*
 * Stand-in for Realm's Android library (io.realm), whose native code can't load here: a small
 * in-memory Realm with only the members this app calls. Marker type of the objects a Realm keeps.
 */
package io.realm;

public interface RealmModel {
}
