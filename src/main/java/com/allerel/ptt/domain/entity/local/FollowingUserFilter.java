/*
 * Maps per-user, per-board keyword filters to the ORMLite table following_user_filter, handled by
 * FollowingUserFilterDao. Each column has a plain getter and setter, and the nested Builder
 * collects values that build copies into a new instance. username and board share one named index,
 * and every object column is NOT NULL.
 */
package com.allerel.ptt.domain.entity.local;

import com.allerel.ptt.domain.dao.local.impl.FollowingUserFilterDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * Keywords that limit a followed user to some articles of one board.
 */
@DatabaseTable(tableName = "following_user_filter", daoClass = FollowingUserFilterDao.class)
public class FollowingUserFilter {

    @DatabaseField(columnName = "_id", generatedId = true)
    private int id;

    /**
     * Giving username and board the same indexName builds one composite index, fuf_filter, over
     * both columns for lookups on the pair. It is not unique, so several filters may exist for one
     * user and board.
     */
    @DatabaseField(indexName = "fuf_filter", canBeNull = false)
    private String username;

    @DatabaseField(indexName = "fuf_filter", canBeNull = false)
    private String board;

    /**
     * keywords is held as one NOT NULL string; nothing in this class splits or parses it.
     */
    @DatabaseField(canBeNull = false)
    private String keywords;

    /**
     * Both timestamps are NOT NULL and have no default, so create fails with SQLException unless
     * they are set.
     */
    @DatabaseField(columnName = "created_date", canBeNull = false)
    private Date createdDate;

    @DatabaseField(columnName = "last_update_date", canBeNull = false)
    private Date lastUpdateDate;

    public FollowingUserFilter() {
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

    public String getBoard() {
        return board;
    }

    public void setBoard(String board) {
        this.board = board;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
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
        private String board;
        private String keywords;
        private Date createdDate;
        private Date lastUpdateDate;

        private Builder() {
        }

        /**
         * This static factory is the only entry point, because the Builder constructor is private.
         */
        public static Builder aFollowingUserFilter() {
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

        public Builder withBoard(String board) {
            this.board = board;
            return this;
        }

        public Builder withKeywords(String keywords) {
            this.keywords = keywords;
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
         * Builds a new filter on each call. Unset strings stay null, and the NOT NULL columns
         * reject them when the row is created.
         */
        public FollowingUserFilter build() {
            FollowingUserFilter followingUserFilter = new FollowingUserFilter();
            followingUserFilter.setId(id);
            followingUserFilter.setUsername(username);
            followingUserFilter.setBoard(board);
            followingUserFilter.setKeywords(keywords);
            followingUserFilter.setCreatedDate(createdDate);
            followingUserFilter.setLastUpdateDate(lastUpdateDate);
            return followingUserFilter;
        }
    }
}
