/*
 * Caches content pages with their font in the ContentCache table through OrmLite. insert adds a
 * row for a page, deleteAll wipes the table, and findAll yields rows by ascending page. Because
 * findAll sorts by page, the read order doesn't depend on the order of insertion.
 */
package com.allerel.ptt.domain.dao.local.impl;

import com.allerel.ptt.domain.dao.local.IContentCacheDao;
import com.allerel.ptt.domain.entity.local.ContentCache;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class ContentCacheDao extends BaseDaoImpl<ContentCache, Integer> implements IContentCacheDao {

    public ContentCacheDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, ContentCache.class);
    }

    /**
     * After create() the returned entity carries the id the database generated. A page number that
     * is already stored gets a second row.
     */
    @Override
    public ContentCache insert(int page, String content, String font) throws SQLException {
        ContentCache contentCache = ContentCache.Builder.aContentCache()
                .withPage(page)
                .withContent(content)
                .withFont(font)
                .build();
        create(contentCache);
        return contentCache;
    }

    /**
     * The delete has no where clause, so it removes every row in a single statement.
     */
    @Override
    public void deleteAll() throws SQLException {
        DeleteBuilder<ContentCache, Integer> deleteBuilder = deleteBuilder();
        PreparedDelete<ContentCache> prepare = deleteBuilder.prepare();
        delete(prepare);
    }

    /**
     * Rows are read lazily through a cursor sorted by page, lowest first. Close the iterator after
     * use to release the connection, especially when not reading to the end.
     */
    @Override
    public CloseableIterator<ContentCache> findAll() throws SQLException {
        QueryBuilder<ContentCache, Integer> contentCacheIntegerQueryBuilder = queryBuilder();
        contentCacheIntegerQueryBuilder.orderBy("page", true);
        PreparedQuery<ContentCache> prepare = contentCacheIntegerQueryBuilder.prepare();
        return iterator(prepare);
    }

}
