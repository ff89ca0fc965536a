/*
 * Stand-in for Realm's Android library (io.realm), whose native code can't load here: a small
 * in-memory Realm with only the members this app calls. The accessors of ArticlesCache that the real
 * library's annotation processor would generate this interface for.
 */
package io.realm;

public interface ArticlesCacheRealmProxyInterface {

    String realmGet$content();

    String realmGet$font();

    int realmGet$id();

    int realmGet$page();

    void realmSet$content(String content);

    void realmSet$font(String font);

    void realmSet$id(int id);

    void realmSet$page(int page);
}
