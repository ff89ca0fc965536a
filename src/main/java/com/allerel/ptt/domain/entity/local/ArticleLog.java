/*
 * Maps one article-history record to the ORMLite table article_log, with ArticleLogDao named as
 * the DAO that DaoManager builds for it. Each column is a private field with a plain getter and
 * setter, and the nested Builder gathers the same values and copies them in through those setters
 * when build is called. The database assigns _id on create. aid, boardTitle, title and author are
 * declared NOT NULL, while category, date, articleHeader, owner and both Date columns may be null.
 * The owner column is indexed, and the two flags default to false both in the schema and in Java.
 */
package com.allerel.ptt.domain.entity.local;

import com.allerel.ptt.domain.dao.local.impl.ArticleLogDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * One history row per article opened by an owner; pushed and watch_later are flags kept on the row.
 */
@DatabaseTable(tableName = "article_log", daoClass = ArticleLogDao.class)
public class ArticleLog {

    /**
     * Stored as _id; with generatedId the database assigns the key when a row is created, and
     * ORMLite copies it back into this field.
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    private int id;

    /**
     * NOT NULL, as are boardTitle, title and author below: creating or updating a row while any of
     * them is null throws SQLException.
     */
    @DatabaseField(canBeNull = false)
    private String aid;

    @DatabaseField(canBeNull = false)
    private String boardTitle;

    @DatabaseField(canBeNull = false)
    private String title;

    @DatabaseField(canBeNull = false)
    private String author;

    /**
     * category, date and articleHeader accept null; date is kept as text and is separate from the
     * two Date timestamps.
     */
    @DatabaseField(canBeNull = true)
    private String category;

    @DatabaseField(canBeNull = true)
    private String date;

    @DatabaseField(canBeNull = true)
    private String articleHeader;

    /**
     * defaultValue sets the column default in the created schema; a Java boolean already starts
     * false, so new rows store false unless the flag is set.
     */
    @DatabaseField(defaultValue = "false")
    private boolean pushed;

    @DatabaseField(columnName = "watch_later", defaultValue = "false")
    private boolean watchLater;

    /**
     * index = true builds a single-column, non-unique index for filtering history by owner; the
     * column itself may be null.
     */
    @DatabaseField(index = true)
    private String owner;

    /**
     * Neither Date column sets canBeNull, so both may stay null; nothing in this class fills them
     * in, so the caller must set them.
     */
    @DatabaseField(columnName = "created_date")
    private Date createdDate;

    @DatabaseField(columnName = "last_update_date")
    private Date lastUpdateDate;

    public ArticleLog() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getBoardTitle() {
        return boardTitle;
    }

    public void setBoardTitle(String boardTitle) {
        this.boardTitle = boardTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getArticleHeader() {
        return articleHeader;
    }

    public void setArticleHeader(String articleHeader) {
        this.articleHeader = articleHeader;
    }

    public boolean isPushed() {
        return pushed;
    }

    public void setPushed(boolean pushed) {
        this.pushed = pushed;
    }

    public boolean isWatchLater() {
        return watchLater;
    }

    public void setWatchLater(boolean watchLater) {
        this.watchLater = watchLater;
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
     * Unset builder fields keep Java defaults (0, null, false), and those are what build passes
     * on.
     */
    public static final class Builder {
        private int id;
        private String aid;
        private String boardTitle;
        private String title;
        private String author;
        private String category;
        private String date;
        private String articleHeader;
        private boolean pushed;
        private boolean watchLater;
        private String owner;
        private Date createdDate;
        private Date lastUpdateDate;

        private Builder() {
        }

        /**
         * This is the only way to get a Builder, since its constructor is private; each call
         * starts empty.
         */
        public static Builder anArticleLog() {
            return new Builder();
        }

        public Builder withId(int id) {
            this.id = id;
            return this;
        }

        public Builder withAid(String aid) {
            this.aid = aid;
            return this;
        }

        public Builder withBoardTitle(String boardTitle) {
            this.boardTitle = boardTitle;
            return this;
        }

        public Builder withTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder withAuthor(String author) {
            this.author = author;
            return this;
        }

        public Builder withCategory(String category) {
            this.category = category;
            return this;
        }

        public Builder withDate(String date) {
            this.date = date;
            return this;
        }

        public Builder withArticleHeader(String articleHeader) {
            this.articleHeader = articleHeader;
            return this;
        }

        public Builder withPushed(boolean pushed) {
            this.pushed = pushed;
            return this;
        }

        public Builder withWatchLater(boolean watchLater) {
            this.watchLater = watchLater;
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
         * Creates a fresh ArticleLog on each call and copies every field through its setter; Date
         * objects are passed by reference, so a builder reused for several builds hands them the
         * same Date instances.
         */
        public ArticleLog build() {
            ArticleLog articleLog = new ArticleLog();
            articleLog.setId(id);
            articleLog.setAid(aid);
            articleLog.setBoardTitle(boardTitle);
            articleLog.setTitle(title);
            articleLog.setAuthor(author);
            articleLog.setCategory(category);
            articleLog.setDate(date);
            articleLog.setArticleHeader(articleHeader);
            articleLog.setPushed(pushed);
            articleLog.setWatchLater(watchLater);
            articleLog.setOwner(owner);
            articleLog.setCreatedDate(createdDate);
            articleLog.setLastUpdateDate(lastUpdateDate);
            return articleLog;
        }
    }
}
