/*
 * Maps one row of the top_board table through ORMLite, with TopBoardDao as its DAO, and offers a
 * Builder that fills a fresh instance through the same public setters. Each row pairs a board name
 * with an owner and an int counter. The name, count and both date columns are declared NOT NULL,
 * so createdDate and lastUpdateDate must be set before a row is created, or the database rejects
 * the insert.
 */
package com.allerel.ptt.domain.entity.local;

import com.allerel.ptt.domain.dao.local.impl.TopBoardDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * How often an owner has visited a board.
 */
@DatabaseTable(tableName = "top_board", daoClass = TopBoardDao.class)
public class TopBoard {

    /**
     * The database assigns this on create; an unsaved instance keeps the default 0, which tells
     * ORMLite to generate the value instead of writing an explicit one.
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    private int id;

    @DatabaseField(canBeNull = false)
    private String name;

    /**
     * Stored exactly as set; nothing in this class increments it, so any counting happens in the
     * code that saves the row.
     */
    @DatabaseField(canBeNull = false)
    private int count;

    /**
     * Indexed so queries filtered by owner avoid a full table scan; canBeNull is left at its
     * default, so a row may have no owner.
     */
    @DatabaseField(index = true)
    private String owner;

    @DatabaseField(columnName = "created_date", canBeNull = false)
    private Date createdDate;

    @DatabaseField(columnName = "last_update_date", canBeNull = false)
    private Date lastUpdateDate;

    public TopBoard() {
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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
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
     * Fields that are never set stay at Java defaults (0 or null), and a null date then fails the
     * NOT NULL date columns when the row is inserted.
     */
    public static final class Builder {
        private int id;
        private String name;
        private int count;
        private String owner;
        private Date createdDate;
        private Date lastUpdateDate;

        private Builder() {
        }

        public static Builder aTopBoard() {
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

        public Builder withCount(int count) {
            this.count = count;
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
         * Each call creates a new TopBoard and copies every builder value onto it, so one Builder
         * can be reused and later with calls do not touch boards already built.
         */
        public TopBoard build() {
            TopBoard topBoard = new TopBoard();
            topBoard.setId(id);
            topBoard.setName(name);
            topBoard.setCount(count);
            topBoard.setOwner(owner);
            topBoard.setCreatedDate(createdDate);
            topBoard.setLastUpdateDate(lastUpdateDate);
            return topBoard;
        }
    }
}
