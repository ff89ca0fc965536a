/*
 * Stand-in for Realm's Android library (io.realm), whose native code can't load here: a small
 * in-memory Realm with only the members this app calls. The accessors of NewTopicCache that the real
 * library's annotation processor would generate this interface for.
 */
package io.realm;

public interface NewTopicCacheRealmProxyInterface {

    int realmGet$id();

    String realmGet$json();

    void realmSet$id(int id);

    void realmSet$json(String json);
}
