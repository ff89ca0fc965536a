/*
 * Caches paged text with its font in the ArticlesCache table through OrmLite. insert appends a
 * page row, deleteAll clears the table, and findAll returns a cursor over all rows sorted by
 * ascending page. Because findAll sorts by page, the read order doesn't depend on the order of
 * insertion.
 */
package com.allerel.ptt.domain.dao.local.impl;

import com.allerel.ptt.domain.dao.local.IArticlesCacheDao;
import com.allerel.ptt.domain.entity.local.ArticlesCache;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class ArticlesCacheDao extends BaseDaoImpl<ArticlesCache, Integer> implements IArticlesCacheDao {

    public ArticlesCacheDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, ArticlesCache.class);
    }

    /**
     * create() inserts the built row and sets its generated id on the returned object. Nothing
     * stops two rows with the same page number.
     */
    @Override
    public ArticlesCache insert(int page, String content, String font) throws SQLException {
        ArticlesCache articlesCache = ArticlesCache.Builder.aContentCache()
                .withPage(page)
                .withContent(content)
                .withFont(font)
                .build();
        create(articlesCache);
        return articlesCache;
    }

    /**
     * With no where clause, the prepared delete matches every row, so one statement clears all
     * cached pages.
     */
    @Override
    public void deleteAll() throws SQLException {
        DeleteBuilder<ArticlesCache, Integer> deleteBuilder = deleteBuilder();
        PreparedDelete<ArticlesCache> prepare = deleteBuilder.prepare();
        delete(prepare);
    }

    /**
     * The iterator keeps a database cursor open. Close it once done, especially after stopping
     * early, so the connection is released.
     */
    @Override
    public CloseableIterator<ArticlesCache> findAll() throws SQLException {
        QueryBuilder<ArticlesCache, Integer> articlesCacheIntegerQueryBuilder = queryBuilder();
        articlesCacheIntegerQueryBuilder.orderBy("page", true);
        PreparedQuery<ArticlesCache> prepare = articlesCacheIntegerQueryBuilder.prepare();
        return iterator(prepare);
    }

}
