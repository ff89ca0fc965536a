/*
 * Maps a per-user note to the ORMLite table memo, managed by MemoDao, with a getter and setter per
 * column and a Builder whose build copies its values into a new Memo.
 */
package com.allerel.ptt.domain.entity.local;

import com.allerel.ptt.domain.dao.local.impl.MemoDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A note kept on another user.
 */
@DatabaseTable(tableName = "memo", daoClass = MemoDao.class)
public class Memo {

    @DatabaseField(columnName = "_id", generatedId = true)
    private int id;

    /**
     * unique on username allows at most one memo per user. Creating a second row with the same
     * name throws SQLException, so new text for an existing user has to go through an update of
     * that row.
     */
    @DatabaseField(unique = true, canBeNull = false)
    private String username;

    /**
     * desc holds the note text and is NOT NULL; an empty string is allowed, but null is not.
     */
    @DatabaseField(canBeNull = false)
    private String desc;

    /**
     * Both timestamps are NOT NULL without a default, so they must be set before the row is
     * created.
     */
    @DatabaseField(columnName = "created_date", canBeNull = false)
    private Date createdDate;

    @DatabaseField(columnName = "last_update_date", canBeNull = false)
    private Date lastUpdateDate;

    public Memo() {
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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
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
        private String desc;
        private Date createdDate;
        private Date lastUpdateDate;

        private Builder() {
        }

        /**
         * This static factory sits behind a private constructor; each call starts an empty
         * builder.
         */
        public static Builder aMemo() {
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

        public Builder withDesc(String desc) {
            this.desc = desc;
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
         * Each call returns a fresh Memo; fields not set on the builder are null, or 0 for id.
         */
        public Memo build() {
            Memo memo = new Memo();
            memo.setId(id);
            memo.setUsername(username);
            memo.setDesc(desc);
            memo.setCreatedDate(createdDate);
            memo.setLastUpdateDate(lastUpdateDate);
            return memo;
        }
    }
}
