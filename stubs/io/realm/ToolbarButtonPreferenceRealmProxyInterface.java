/*
 * Stand-in for Realm's Android library (io.realm), whose native code can't load here: a small
 * in-memory Realm with only the members this app calls. The accessors of ToolbarButtonPreference that the real
 * library's annotation processor would generate this interface for.
 */
package io.realm;

import java.util.Date;

public interface ToolbarButtonPreferenceRealmProxyInterface {

    String realmGet$controller();

    Date realmGet$createdDate();

    int realmGet$id();

    Date realmGet$lastUpdateDate();

    RealmList realmGet$mainButtons();

    RealmList realmGet$subButtons();

    void realmSet$controller(String controller);

    void realmSet$createdDate(Date createdDate);

    void realmSet$id(int id);

    void realmSet$lastUpdateDate(Date lastUpdateDate);

    void realmSet$mainButtons(RealmList mainButtons);

    void realmSet$subButtons(RealmList subButtons);
}
