/*
 * Stand-in for Realm's Android library (io.realm), whose native code can't load here: a small
 * in-memory Realm with only the members this app calls. The accessors of EditItemCache that the real
 * library's annotation processor would generate this interface for.
 */
package io.realm;

public interface EditItemCacheRealmProxyInterface {

    String realmGet$content();

    int realmGet$id();

    int realmGet$position();

    int realmGet$type();

    void realmSet$content(String content);

    void realmSet$id(int id);

    void realmSet$position(int position);

    void realmSet$type(int type);
}
