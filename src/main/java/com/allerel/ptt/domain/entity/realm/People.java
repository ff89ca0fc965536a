/*
 * Persisted Realm record of one person entry, keyed by an int id and holding owner, username,
 * nickname, a long last-update value, the last message text and an unread count. The public
 * getters and setters never touch the fields directly; each forwards to the matching
 * realmGet$/realmSet$ accessor. On a plain instance that accessor reads or writes the field, while
 * a Realm proxy subclass overrides it to go to the database. The string constants give the table
 * and field names so queries can name fields without literals.
 */
package com.allerel.ptt.domain.entity.realm;

import io.realm.PeopleRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class People extends RealmObject implements PeopleRealmProxyInterface {
    /**
     * Primary key: Realm keeps one row per id value, so two People with the same id stand for the
     * same record.
     */
    @PrimaryKey
    private int id;
    private String owner;
    private String username;
    private String nickname;
    private long lastUpdateDate;
    private String lastMessage;
    private int unreadMessages;

    /**
     * These strings must equal the class and field names exactly, because Realm resolves query
     * field names by string; renaming a field without updating its constant breaks queries at run
     * time, not at compile time.
     */
    public static final String TABLE = "People";
    public static final String LAST_UPDATE_DATE = "lastUpdateDate";
    public static final String OWNER = "owner";
    public static final String PRIMARY_KEY = "id";
    public static final String USERNAME = "username";
    public static final String NICKNAME = "nickname";
    public static final String LAST_MESSAGE = "lastMessage";
    public static final String UNREAD_MESSAGES = "unreadMessages";

    /**
     * Only a Realm proxy subclass passes the instanceof check and receives its object context
     * here; an instance built with new stays unmanaged and keeps its values in the plain fields.
     */
    public People() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public long getLastUpdateDate() {
        return realmGet$lastUpdateDate();
    }

    public void setLastUpdateDate(long lastUpdateDate) {
        realmSet$lastUpdateDate(lastUpdateDate);
    }

    public String getOwner() {
        return realmGet$owner();
    }

    public void setOwner(String owner) {
        realmSet$owner(owner);
    }

    public String getUsername() {
        return realmGet$username();
    }

    public void setUsername(String username) {
        realmSet$username(username);
    }

    public String getNickname() {
        return realmGet$nickname();
    }

    public void setNickname(String nickname) {
        realmSet$nickname(nickname);
    }

    public String getLastMessage() {
        return realmGet$lastMessage();
    }

    public void setLastMessage(String lastMessage) {
        realmSet$lastMessage(lastMessage);
    }

    public int getUnreadMessages() {
        return realmGet$unreadMessages();
    }

    public void setUnreadMessages(int unreadMessages) {
        realmSet$unreadMessages(unreadMessages);
    }

    /**
     * Default accessor bodies used by unmanaged instances; a proxy overrides them, so logic added
     * here would not run for objects read from Realm.
     */
    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$lastMessage() {
        return lastMessage;
    }

    @Override
    public long realmGet$lastUpdateDate() {
        return lastUpdateDate;
    }

    @Override
    public String realmGet$nickname() {
        return nickname;
    }

    @Override
    public String realmGet$owner() {
        return owner;
    }

    @Override
    public int realmGet$unreadMessages() {
        return unreadMessages;
    }

    @Override
    public String realmGet$username() {
        return username;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$lastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    @Override
    public void realmSet$lastUpdateDate(long lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    @Override
    public void realmSet$nickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public void realmSet$owner(String owner) {
        this.owner = owner;
    }

    @Override
    public void realmSet$unreadMessages(int unreadMessages) {
        this.unreadMessages = unreadMessages;
    }

    @Override
    public void realmSet$username(String username) {
        this.username = username;
    }
}
