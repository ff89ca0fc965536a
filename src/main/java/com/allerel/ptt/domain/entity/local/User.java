/*
 * Maps one saved account to the user table through ORMLite, with UserDao as its DAO, and offers a
 * Builder that fills a new User through the setters. The username column is unique and NOT NULL,
 * so storing a second account with the same username is rejected by the database rather than
 * merged. The password and both date columns are also NOT NULL, while owner may be null.
 */
package com.allerel.ptt.domain.entity.local;

import com.allerel.ptt.domain.dao.local.impl.UserDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A saved account; password holds the encrypted hex text.
 */
@DatabaseTable(tableName = "user", daoClass = UserDao.class)
public class User {

    /**
     * Generated on insert; an instance with id 0 has not been stored yet.
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    private int id;

    /**
     * Unique across the whole table, not per owner, so two owners cannot keep accounts with the
     * same username.
     */
    @DatabaseField(unique = true, canBeNull = false)
    private String username;

    /**
     * Neither this setter nor the builder transforms the value; it is persisted exactly as passed
     * in, so callers must hand over the already prepared text.
     */
    @DatabaseField(canBeNull = false)
    private String password;

    /**
     * Nullable, so an account can be saved before it is tied to any owner.
     */
    @DatabaseField(canBeNull = true)
    private String owner;

    @DatabaseField(columnName = "created_date", canBeNull = false)
    private Date createdDate;

    @DatabaseField(columnName = "last_update_date", canBeNull = false)
    private Date lastUpdateDate;

    public User() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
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
     * Values never set stay null or 0; a User built without a username, password or dates fails
     * the NOT NULL columns when inserted.
     */
    public static final class Builder {
        private int id;
        private String username;
        private String password;
        private String owner;
        private Date createdDate;
        private Date lastUpdateDate;

        private Builder() {
        }

        public static Builder anUser() {
            return new Builder();
        }

        public Builder withId(int id) {
            this.id = id;
            return this;
        }

        public Builder withUsername(String username) {
            this.username = username;
            return this;
        }

        public Builder withPassword(String password) {
            this.password = password;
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
         * Builds a new User on every call, so reusing the builder never alters accounts returned
         * earlier.
         */
        public User build() {
            User user = new User();
            user.setId(id);
            user.setUsername(username);
            user.setPassword(password);
            user.setOwner(owner);
            user.setCreatedDate(createdDate);
            user.setLastUpdateDate(lastUpdateDate);
            return user;
        }
    }
}
