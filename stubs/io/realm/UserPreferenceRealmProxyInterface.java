/*
 * Stand-in for Realm's Android library (io.realm), whose native code can't load here: a small
 * in-memory Realm with only the members this app calls. The accessors of UserPreference that the real
 * library's annotation processor would generate this interface for.
 */
package io.realm;

import java.util.Date;

public interface UserPreferenceRealmProxyInterface {

    Date realmGet$createdDate();

    boolean realmGet$encrypted();

    int realmGet$id();

    Date realmGet$lastUpdateDate();

    String realmGet$name();

    String realmGet$owner();

    String realmGet$value();

    void realmSet$createdDate(Date createdDate);

    void realmSet$encrypted(boolean encrypted);

    void realmSet$id(int id);

    void realmSet$lastUpdateDate(Date lastUpdateDate);

    void realmSet$name(String name);

    void realmSet$owner(String owner);

    void realmSet$value(String value);
}
