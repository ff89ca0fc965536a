/*
 * Stand-in for Realm's Android library (io.realm), whose native code can't load here: a small
 * in-memory Realm with only the members this app calls. Base class of the app's stored entities.
 */
package io.realm;

public abstract class RealmObject implements RealmModel {
}
