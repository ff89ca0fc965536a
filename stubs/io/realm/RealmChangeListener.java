/*
 * Stand-in for Realm's Android library (io.realm), whose native code can't load here: a small
 * in-memory Realm with only the members this app calls. Called after a write changed the data.
 */
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T element);
}
