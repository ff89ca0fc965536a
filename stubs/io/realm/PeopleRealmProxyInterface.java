/*
 * Stand-in for Realm's Android library (io.realm), whose native code can't load here: a small
 * in-memory Realm with only the members this app calls. The accessors of People that the real
 * library's annotation processor would generate this interface for.
 */
package io.realm;

import java.util.Date;

public interface PeopleRealmProxyInterface {

    int realmGet$id();

    String realmGet$lastMessage();

    long realmGet$lastUpdateDate();

    String realmGet$nickname();

    String realmGet$owner();

    int realmGet$unreadMessages();

    String realmGet$username();

    void realmSet$id(int id);

    void realmSet$lastMessage(String lastMessage);

    void realmSet$lastUpdateDate(long lastUpdateDate);

    void realmSet$nickname(String nickname);

    void realmSet$owner(String owner);

    void realmSet$unreadMessages(int unreadMessages);

    void realmSet$username(String username);
}
