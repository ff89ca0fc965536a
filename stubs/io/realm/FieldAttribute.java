/*
 * Stand-in for Realm's Android library (io.realm), whose native code can't load here: a small
 * in-memory Realm with only the members this app calls. Attribute of a field added by a migration.
 */
package io.realm;

public enum FieldAttribute {
    PRIMARY_KEY
}
