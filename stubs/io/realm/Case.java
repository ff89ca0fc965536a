/*
 * Stand-in for Realm's Android library (io.realm), whose native code can't load here: a small
 * in-memory Realm with only the members this app calls. Whether string conditions mind case.
 */
package io.realm;

public enum Case {
    SENSITIVE,
    INSENSITIVE
}
