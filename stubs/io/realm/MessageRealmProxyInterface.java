/*
 * Stand-in for Realm's Android library (io.realm), whose native code can't load here: a small
 * in-memory Realm with only the members this app calls. The accessors of Message that the real
 * library's annotation processor would generate this interface for.
 */
package io.realm;

import java.util.Date;

public interface MessageRealmProxyInterface {

    Date realmGet$createdDate();

    int realmGet$id();

    String realmGet$message();

    boolean realmGet$mine();

    int realmGet$peopleId();

    boolean realmGet$readOrSent();

    void realmSet$createdDate(Date createdDate);

    void realmSet$id(int id);

    void realmSet$message(String message);

    void realmSet$mine(boolean mine);

    void realmSet$peopleId(int peopleId);

    void realmSet$readOrSent(boolean readOrSent);
}
