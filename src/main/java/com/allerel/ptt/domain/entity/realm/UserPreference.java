/*
 * Realm record of one named preference: a name and a string value, a flag saying whether the value
 * is encrypted, an owner, and created and last-update dates, keyed by an int id. Public accessors
 * forward to realmGet$/realmSet$ so a Realm proxy can back managed instances with the database,
 * while plain instances use the fields. The nested Builder gathers values through chained
 * with-calls, and build() copies them one field at a time into a new unmanaged UserPreference
 * through the setters.
 */
package com.allerel.ptt.domain.entity.realm;

import io.realm.RealmObject;
import io.realm.UserPreferenceRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

public class UserPreference extends RealmObject implements UserPreferenceRealmProxyInterface {
    @PrimaryKey
    private int id;
    private String name;
    private String value;
    /**
     * Only a flag; nothing in this class encrypts or decrypts value, so whether value holds
     * encrypted text depends on whoever set it.
     */
    private boolean encrypted;
    private String owner;
    private Date createdDate;
    private Date lastUpdateDate;

    /**
     * Query names; each must equal its field name since Realm looks fields up by string.
     */
    public static final String TABLE = "UserPreference";
    public static final String PRIMARY_KEY = "id";
    public static final String NAME = "name";
    public static final String VALUE = "value";
    public static final String ENCRYPTED = "encrypted";
    public static final String OWNER = "owner";
    public static final String CREATED_DATE = "createdDate";
    public static final String LAST_UPDATE_DATE = "lastUpdateDate";

    /**
     * Only a proxy instance gets its object context; build() below uses this constructor, so what
     * it returns is always unmanaged until copied into a Realm.
     */
    public UserPreference() {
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

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public String getValue() {
        return realmGet$value();
    }

    public void setValue(String value) {
        realmSet$value(value);
    }

    public boolean isEncrypted() {
        return realmGet$encrypted();
    }

    public void setEncrypted(boolean encrypted) {
        realmSet$encrypted(encrypted);
    }

    public String getOwner() {
        return realmGet$owner();
    }

    public void setOwner(String owner) {
        realmSet$owner(owner);
    }

    public Date getCreatedDate() {
        return realmGet$createdDate();
    }

    public void setCreatedDate(Date createdDate) {
        realmSet$createdDate(createdDate);
    }

    public Date getLastUpdateDate() {
        return realmGet$lastUpdateDate();
    }

    public void setLastUpdateDate(Date lastUpdateDate) {
        realmSet$lastUpdateDate(lastUpdateDate);
    }

    @Override
    public Date realmGet$createdDate() {
        return createdDate;
    }

    @Override
    public boolean realmGet$encrypted() {
        return encrypted;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public Date realmGet$lastUpdateDate() {
        return lastUpdateDate;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$owner() {
        return owner;
    }

    @Override
    public String realmGet$value() {
        return value;
    }

    @Override
    public void realmSet$createdDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    @Override
    public void realmSet$encrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$lastUpdateDate(Date lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$owner(String owner) {
        this.owner = owner;
    }

    @Override
    public void realmSet$value(String value) {
        this.value = value;
    }

    /**
     * Mutable builder whose fields mirror the entity; fields never passed to a with-method keep
     * Java defaults, so id is 0, encrypted false and the rest null.
     */
    public static class Builder {
        private int id;
        private String name;
        private String value;
        private boolean encrypted;
        private String owner;
        private Date createdDate;
        private Date lastUpdateDate;

        /**
         * Private so instances come only from anUserPreference() or but().
         */
        private Builder() {
        }

        public static Builder anUserPreference() {
            return new Builder();
        }

        public Builder withId(int id) {
            this.id = id;
            return this;
        }

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public Builder withValue(String value) {
            this.value = value;
            return this;
        }

        public Builder withEncrypted(boolean encrypted) {
            this.encrypted = encrypted;
            return this;
        }

        public Builder withOwner(String owner) {
            this.owner = owner;
            return this;
        }

        public Builder withCreatedDate(Date createdDate) {
            this.createdDate = createdDate;
            return this;
        }

        public Builder withLastUpdateDate(Date lastUpdateDate) {
            this.lastUpdateDate = lastUpdateDate;
            return this;
        }

        /**
         * Copies every current value into a fresh builder, so b.but().withValue(v) yields a
         * variant while b keeps its own value.
         */
        public Builder but() {
            return anUserPreference().withId(id).withName(name).withValue(value).withEncrypted(encrypted).withOwner(owner).withCreatedDate(createdDate).withLastUpdateDate(lastUpdateDate);
        }

        /**
         * Each call makes a new UserPreference, so one builder can produce several objects; the
         * Date references are passed on as they are, so later changes to a passed Date show in
         * every object built with it.
         */
        public UserPreference build() {
            UserPreference userPreference = new UserPreference();
            // id stays 0 if withId was not called, so two such builds carry the same primary key
            // value.
            userPreference.setId(id);
            userPreference.setName(name);
            userPreference.setValue(value);
            userPreference.setEncrypted(encrypted);
            userPreference.setOwner(owner);
            userPreference.setCreatedDate(createdDate);
            userPreference.setLastUpdateDate(lastUpdateDate);
            return userPreference;
        }
    }
}
