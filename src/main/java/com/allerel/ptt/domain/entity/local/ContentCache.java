/*
 * Maps one cached page to the ORMLite table content_cache, managed by ContentCacheDao, with a
 * getter and setter per column and a Builder that copies its values in through those setters.
 */
package com.allerel.ptt.domain.entity.local;

import com.allerel.ptt.domain.dao.local.impl.ContentCacheDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One row per cached page of article content with its font.
 */
@DatabaseTable(tableName = "content_cache", daoClass = ContentCacheDao.class)
public class ContentCache {

    @DatabaseField(columnName = "_id", generatedId = true)
    private int id;

    /**
     * indexName gives page its own named index cc_ordering_page; the index is not unique, so
     * several rows may hold the same page number.
     */
    @DatabaseField(indexName = "cc_ordering_page", canBeNull = false)
    private int page;

    /**
     * content and font are NOT NULL; a row built without either one fails on create with
     * SQLException.
     */
    @DatabaseField(canBeNull = false)
    private String content;

    @DatabaseField(canBeNull = false)
    private String font;

    public ContentCache() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public static final class Builder {
        private int id;
        private int page;
        private String content;
        private String font;

        private Builder() {
        }

        public static Builder aContentCache() {
            return new Builder();
        }

        public Builder withId(int id) {
            this.id = id;
            return this;
        }

        public Builder withPage(int page) {
            this.page = page;
            return this;
        }

        public Builder withContent(String content) {
            this.content = content;
            return this;
        }

        public Builder withFont(String font) {
            this.font = font;
            return this;
        }

        /**
         * Each build yields a new object. An unset page and id stay 0, and because _id is
         * generatedId the database assigns the stored key on create.
         */
        public ContentCache build() {
            ContentCache contentCache = new ContentCache();
            contentCache.setId(id);
            contentCache.setPage(page);
            contentCache.setContent(content);
            contentCache.setFont(font);
            return contentCache;
        }
    }
}
