/*
 * Realm model for one message row, made of a primary-key int id, a creation Date, an int peopleId,
 * the message text, and the two flags mine and readOrSent. Every getter and setter, including the
 * boolean isMine and isReadOrSent, delegates to a realmGet$ or realmSet$ method. A Realm-generated
 * proxy subclass can override those methods to redirect access to the stored row, while an
 * unmanaged instance reads and writes the fields directly.
 */
package com.allerel.ptt.domain.entity.realm;

import io.realm.MessageRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

public class Message extends RealmObject implements MessageRealmProxyInterface {
    /**
     * Equals the simple class name, the name Realm uses for this model's table.
     */
    public static final String TABLE = "Message";
    /**
     * Field-name constants for string-based queries; each string must match its field's spelling
     * exactly, since Realm resolves names at run time and rejects unknown ones.
     */
    public static final String PRIMARY_KEY = "id";
    public static final String PEOPLE_ID = "peopleId";
    public static final String MESSAGE = "message";
    public static final String MINE = "mine";
    public static final String READ_OR_SENT = "readOrSent";
    public static final String CREATED_DATE = "createdDate";

    /**
     * Realm keeps id unique across stored Message objects.
     */
    @PrimaryKey
    private int id;
    /**
     * An object reference, so it can be null, unlike the int and boolean fields, which start at 0
     * and false on a new unmanaged instance.
     */
    private Date createdDate;
    private int peopleId;
    private String message;
    private boolean mine;
    private boolean readOrSent;

    public Message() {
        // Managed proxies need their object context injected on creation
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

    public Date getCreatedDate() {
        return realmGet$createdDate();
    }

    public void setCreatedDate(Date createdDate) {
        realmSet$createdDate(createdDate);
    }

    public int getPeopleId() {
        return realmGet$peopleId();
    }

    public void setPeopleId(int peopleId) {
        realmSet$peopleId(peopleId);
    }

    public String getMessage() {
        return realmGet$message();
    }

    public void setMessage(String message) {
        realmSet$message(message);
    }

    public boolean isMine() {
        return realmGet$mine();
    }

    public void setMine(boolean mine) {
        realmSet$mine(mine);
    }

    public boolean isReadOrSent() {
        return realmGet$readOrSent();
    }

    public void setReadOrSent(boolean readOrSent) {
        realmSet$readOrSent(readOrSent);
    }

    @Override
    public Date realmGet$createdDate() {
        return createdDate;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$message() {
        return message;
    }

    @Override
    public boolean realmGet$mine() {
        return mine;
    }

    @Override
    public int realmGet$peopleId() {
        return peopleId;
    }

    @Override
    public boolean realmGet$readOrSent() {
        return readOrSent;
    }

    @Override
    public void realmSet$createdDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$message(String message) {
        this.message = message;
    }

    @Override
    public void realmSet$mine(boolean mine) {
        this.mine = mine;
    }

    @Override
    public void realmSet$peopleId(int peopleId) {
        this.peopleId = peopleId;
    }

    @Override
    public void realmSet$readOrSent(boolean readOrSent) {
        this.readOrSent = readOrSent;
    }
}
