/*
 * Maps a followed user to the ORMLite table following_user, handled by FollowingUserDao, with
 * getters, setters and a Builder that fills a new instance through those setters.
 */
package com.allerel.ptt.domain.entity.local;

import com.allerel.ptt.domain.dao.local.impl.FollowingUserDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A user whose articles are followed.
 */
@DatabaseTable(tableName = "following_user", daoClass = FollowingUserDao.class)
public class FollowingUser {

    @DatabaseField(columnName = "_id", generatedId = true)
    private int id;

    /**
     * unique adds a UNIQUE constraint, so creating a second row with the same username throws
     * SQLException instead of adding a duplicate; null is rejected too.
     */
    @DatabaseField(unique = true, canBeNull = false)
    private String username;

    /**
     * Both dates are NOT NULL and the Builder gives them no default, so they must be set before
     * create.
     */
    @DatabaseField(columnName = "created_date", canBeNull = false)
    private Date createdDate;

    @DatabaseField(columnName = "last_update_date", canBeNull = false)
    private Date lastUpdateDate;

    public FollowingUser() {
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

    public static final class Builder {
        private int id;
        private String username;
        private Date createdDate;
        private Date lastUpdateDate;

        private Builder() {
        }

        /**
         * This is the only way to get a Builder, since its constructor is private.
         */
        public static Builder aFollowingUser() {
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

        public Builder withCreatedDate(Date createdDate) {
            this.createdDate = createdDate;
            return this;
        }

        public Builder withLastUpdateDate(Date lastUpdateDate) {
            this.lastUpdateDate = lastUpdateDate;
            return this;
        }

        /**
         * Each call builds a separate FollowingUser from the current builder values, so one
         * builder can produce several objects that differ only in what was changed between calls.
         */
        public FollowingUser build() {
            FollowingUser followingUser = new FollowingUser();
            followingUser.setId(id);
            followingUser.setUsername(username);
            followingUser.setCreatedDate(createdDate);
            followingUser.setLastUpdateDate(lastUpdateDate);
            return followingUser;
        }
    }
}
