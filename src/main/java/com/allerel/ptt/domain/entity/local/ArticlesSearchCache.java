/*
 * Maps one row of the articles_search_cache table through ORMLite, holding the same page, content
 * and font columns as ArticlesCache but in a separate table reached through
 * ArticlesSearchCacheDao. The ORM builds instances through the public no-argument constructor,
 * while code can use the nested Builder, whose build copies each value through the setters.
 */
package com.allerel.ptt.domain.entity.local;

import com.allerel.ptt.domain.dao.local.impl.ArticlesSearchCacheDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "articles_search_cache", daoClass = ArticlesSearchCacheDao.class)
public class ArticlesSearchCache {

    /**
     * Generated by the database on insert; the builder's default of 0 leaves it for the ORM to
     * assign.
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    private int id;

    /**
     * Indexed under asc_ordering_page, an index separate from the one on the articles cache table.
     */
    @DatabaseField(indexName = "asc_ordering_page", canBeNull = false)
    private int page;

    @DatabaseField(canBeNull = false)
    private String content;

    @DatabaseField(canBeNull = false)
    private String font;

    public ArticlesSearchCache() {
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

        /**
         * Factory for the builder, whose constructor is private; the name matches the one on
         * ArticlesCache.Builder.
         */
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

        public ArticlesSearchCache build() {
            ArticlesSearchCache contentCache = new ArticlesSearchCache();
            contentCache.setId(id);
            contentCache.setPage(page);
            contentCache.setContent(content);
            contentCache.setFont(font);
            return contentCache;
        }
    }
}
