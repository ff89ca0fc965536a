/*
 * Maps one row of the articles_cache table through ORMLite: a page number with the content and
 * font stored for it, read and written through ArticlesCacheDao. Instances are made either by the
 * ORM through the public no-argument constructor or by the nested Builder, whose build copies its
 * values into a new entity.
 */
package com.allerel.ptt.domain.entity.local;

import com.allerel.ptt.domain.dao.local.impl.ArticlesCacheDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "articles_cache", daoClass = ArticlesCacheDao.class)
public class ArticlesCache {

    @DatabaseField(columnName = "_id", generatedId = true)
    private int id;

    /**
     * Indexed under ac_ordering_page, so queries on page can use the index.
     */
    @DatabaseField(indexName = "ac_ordering_page", canBeNull = false)
    private int page;

    /**
     * content and font are NOT NULL; a builder that skips withContent or withFont yields nulls
     * that the table will not accept.
     */
    @DatabaseField(canBeNull = false)
    private String content;

    @DatabaseField(canBeNull = false)
    private String font;

    /**
     * Kept public with no arguments because ORMLite creates instances this way when it reads rows.
     */
    public ArticlesCache() {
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

        public ArticlesCache build() {
            ArticlesCache contentCache = new ArticlesCache();
            contentCache.setId(id);
            contentCache.setPage(page);
            contentCache.setContent(content);
            contentCache.setFont(font);
            return contentCache;
        }
    }
}
