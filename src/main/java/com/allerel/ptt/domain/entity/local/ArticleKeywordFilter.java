/*
 * Maps one row of the article_keyword_filter table through ORMLite, storing a board with its
 * keywords and its creation and update dates, and names ArticleKeywordFilterDao as the DAO class
 * the ORM builds for it. The nested Builder collects values, and build copies each one into a new
 * instance through the setters.
 */
package com.allerel.ptt.domain.entity.local;

import com.allerel.ptt.domain.dao.local.impl.ArticleKeywordFilterDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "article_keyword_filter", daoClass = ArticleKeywordFilterDao.class)
public class ArticleKeywordFilter {

    /** Database Field */

    @DatabaseField(columnName = "_id", generatedId = true)
    private int id;

    /**
     * Indexed under akf_filter so lookups by board can use the index; the column is NOT NULL, so a
     * board must be set before the row is saved.
     */
    @DatabaseField(indexName = "akf_filter", canBeNull = false)
    private String board;

    @DatabaseField(canBeNull = false)
    private String keywords;

    /**
     * Both date columns are NOT NULL, so a builder needs withCreatedDate and withLastUpdateDate
     * before its result is stored.
     */
    @DatabaseField(columnName = "created_date", canBeNull = false)
    private Date createdDate;

    @DatabaseField(columnName = "last_update_date", canBeNull = false)
    private Date lastUpdateDate;

    /** Getter & Setter */

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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
        /**
         * Unset builder fields keep Java defaults, id 0 and null for the rest, and build passes
         * them on unchanged.
         */
        private int id;
        private String board;
        private String keywords;
        private Date createdDate;
        private Date lastUpdateDate;

        private Builder() {
        }

        /**
         * The only way to get a Builder, since its constructor is private.
         */
        public static Builder aFollowingUserFilter() {
            return new Builder();
        }

        public Builder withId(int id) {
            this.id = id;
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
         * Returns a new entity on every call, so one builder can produce several instances with
         * the same values.
         */
        public ArticleKeywordFilter build() {
            ArticleKeywordFilter articleKeywordFilter = new ArticleKeywordFilter();
            articleKeywordFilter.setId(id);
            articleKeywordFilter.setBoard(board);
            articleKeywordFilter.setKeywords(keywords);
            articleKeywordFilter.setCreatedDate(createdDate);
            articleKeywordFilter.setLastUpdateDate(lastUpdateDate);
            return articleKeywordFilter;
        }
    }
}
