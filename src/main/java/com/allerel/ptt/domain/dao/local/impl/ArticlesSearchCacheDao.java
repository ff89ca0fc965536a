/*
 * Holds paged text and font rows in the ArticlesSearchCache table through OrmLite. insert stores
 * one page, deleteAll removes every row, and findAll walks the rows in ascending page order
 * through a closeable cursor. Because findAll sorts by page, the read order doesn't depend on the
 * order of insertion.
 */
package com.allerel.ptt.domain.dao.local.impl;

import com.allerel.ptt.domain.dao.local.IArticlesSearchCacheDao;
import com.allerel.ptt.domain.entity.local.ArticlesSearchCache;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class ArticlesSearchCacheDao extends BaseDaoImpl<ArticlesSearchCache, Integer> implements IArticlesSearchCacheDao {

    public ArticlesSearchCacheDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, ArticlesSearchCache.class);
    }

    /**
     * The row is built, then create() inserts it and writes the generated id back onto the same
     * object. No check is made for an existing row with this page.
     */
    @Override
    public ArticlesSearchCache insert(int page, String content, String font) throws SQLException {
        ArticlesSearchCache articlesSearchCache = ArticlesSearchCache.Builder.aContentCache()
                .withPage(page)
                .withContent(content)
                .withFont(font)
                .build();
        create(articlesSearchCache);
        return articlesSearchCache;
    }

    /**
     * An unrestricted DeleteBuilder matches all rows, so this one statement empties the table.
     */
    @Override
    public void deleteAll() throws SQLException {
        DeleteBuilder<ArticlesSearchCache, Integer> deleteBuilder = deleteBuilder();
        PreparedDelete<ArticlesSearchCache> prepare = deleteBuilder.prepare();
        delete(prepare);
    }

    /**
     * Returns a lazy cursor ordered by page, lowest first, instead of loading a list. The caller
     * has to close it to free the database connection, above all if iteration stops early.
     */
    @Override
    public CloseableIterator<ArticlesSearchCache> findAll() throws SQLException {
        QueryBuilder<ArticlesSearchCache, Integer> articlesSearchCacheIntegerQueryBuilder = queryBuilder();
        articlesSearchCacheIntegerQueryBuilder.orderBy("page", true);
        PreparedQuery<ArticlesSearchCache> prepare = articlesSearchCacheIntegerQueryBuilder.prepare();
        return iterator(prepare);
    }

}
