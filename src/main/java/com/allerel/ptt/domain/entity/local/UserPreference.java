/*
 * Maps one setting of an owner to the user_preference table through ORMLite, with
 * UserPreferenceDao as its DAO. The encrypted flag tells readers how to treat value, but nothing
 * here encrypts or decodes it, so whoever sets value must set the flag to match. No unique
 * constraint covers name and owner, so the schema allows several rows with the same name for one
 * owner, and lookups must decide which row wins.
 */
package com.allerel.ptt.domain.entity.local;

import com.allerel.ptt.domain.dao.local.impl.UserPreferenceDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * One named setting of an owner; value is encrypted hex text when encrypted is set.
 */
@DatabaseTable(tableName = "user_preference", daoClass = UserPreferenceDao.class)
public class UserPreference {

    /**
     * Generated by the database on insert; 0 marks an instance that has not been stored.
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    private int id;

    /**
     * Required: a preference without a name cannot be inserted.
     */
    @DatabaseField(canBeNull = false)
    private String name;

    /**
     * Nullable, so a setting can be stored with no value at all, which is a different case from an
     * empty string.
     */
    @DatabaseField(canBeNull = true)
    private String value;

    /**
     * A primitive boolean can never be null in Java, so this column always gets a value; a
     * preference built without withEncrypted is stored as not encrypted.
     */
    @DatabaseField(canBeNull = false)
    private boolean encrypted;

    /**
     * Nullable, so rows can exist that belong to no owner; queries by owner have to handle null
     * separately from a named owner.
     */
    @DatabaseField(canBeNull = true)
    private String owner;

    @DatabaseField(columnName = "created_date", canBeNull = false)
    private Date createdDate;

    @DatabaseField(columnName = "last_update_date", canBeNull = false)
    private Date lastUpdateDate;

    public UserPreference() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public Date getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(Date lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    /**
     * Each with method sets one field and returns the builder; fields left unset keep null, false
     * or 0, and null dates then fail the NOT NULL date columns on insert.
     */
    public static final class Builder {
        private int id;
        private String name;
        private String value;
        private boolean encrypted;
        private String owner;
        private Date createdDate;
        private Date lastUpdateDate;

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
         * Returns a new UserPreference on each call, so the builder can be reused without changing
         * preferences built before.
         */
        public UserPreference build() {
            UserPreference userPreference = new UserPreference();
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
