/*
 * Maps a followed article to the ORMLite table follow_article, managed by FollowArticleDao. Fields
 * carry the article's identity and display data, the updated flag and two timestamps, each with a
 * plain getter and setter. The nested Builder collects the same values, and build copies them into
 * a new instance through those setters. Of the object columns only date may be null, so a row
 * needs aid, boardTitle, title, author and both timestamps before it is created.
 */
package com.allerel.ptt.domain.entity.local;

import com.allerel.ptt.domain.dao.local.impl.FollowArticleDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * An article followed for new pushes; sn is its serial number on the PiService, updated marks a new push.
 */
@DatabaseTable(tableName = "follow_article", daoClass = FollowArticleDao.class)
public class FollowArticle {

    @DatabaseField(columnName = "_id", generatedId = true)
    private int id;

    /**
     * sn has a plain index for lookups by that number; it is not unique, so two rows may share a
     * value, and an unset sn is 0.
     */
    @DatabaseField(index = true)
    private int sn;

    /**
     * aid, boardTitle, title and author must all be set; a null in any of them makes create throw
     * SQLException.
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
     * date is a nullable string, separate from the two Date timestamps.
     */
    @DatabaseField(canBeNull = true)
    private String date;

    /**
     * canBeNull on a primitive boolean never fails, since the field cannot hold null; rows where
     * it is not set store false.
     */
    @DatabaseField(canBeNull = false)
    private boolean updated;

    /**
     * Both timestamps are NOT NULL and the Builder leaves them null unless set, so create fails
     * with SQLException when a caller skips withCreatedDate or withLastUpdateDate.
     */
    @DatabaseField(columnName = "created_date", canBeNull = false)
    private Date createdDate;

    @DatabaseField(columnName = "last_update_date", canBeNull = false)
    private Date lastUpdateDate;

    public FollowArticle() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSn() {
        return sn;
    }

    public void setSn(int sn) {
        this.sn = sn;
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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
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
        private int sn;
        private String aid;
        private String boardTitle;
        private String title;
        private String author;
        private String date;
        private boolean updated;
        private Date createdDate;
        private Date lastUpdateDate;

        private Builder() {
        }

        /**
         * This static factory sits behind a private constructor; each call returns an empty
         * builder.
         */
        public static Builder aFollowArticle() {
            return new Builder();
        }

        public Builder withId(int id) {
            this.id = id;
            return this;
        }

        public Builder withSn(int sn) {
            this.sn = sn;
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

        public Builder withDate(String date) {
            this.date = date;
            return this;
        }

        public Builder withUpdated(boolean updated) {
            this.updated = updated;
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
         * Copies all ten fields into a fresh FollowArticle. Date references are shared, not
         * copied, so later changes to a passed Date show in the built object.
         */
        public FollowArticle build() {
            FollowArticle followArticle = new FollowArticle();
            followArticle.setId(id);
            followArticle.setSn(sn);
            followArticle.setAid(aid);
            followArticle.setBoardTitle(boardTitle);
            followArticle.setTitle(title);
            followArticle.setAuthor(author);
            followArticle.setDate(date);
            followArticle.setUpdated(updated);
            followArticle.setCreatedDate(createdDate);
            followArticle.setLastUpdateDate(lastUpdateDate);
            return followArticle;
        }
    }
}
