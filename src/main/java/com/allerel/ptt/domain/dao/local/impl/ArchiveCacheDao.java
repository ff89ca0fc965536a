/*
 * Keeps paged text with a font value in the ArchiveCache table through OrmLite. insert adds one
 * row per page, deleteAll empties the table, and findAll streams the rows back lowest page first.
 * Because findAll sorts by page, rows may be inserted in any order and still be read back in page
 * order.
 */
package com.allerel.ptt.domain.dao.local.impl;

import com.allerel.ptt.domain.dao.local.IArchiveCacheDao;
import com.allerel.ptt.domain.entity.local.ArchiveCache;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class ArchiveCacheDao extends BaseDaoImpl<ArchiveCache, Integer> implements IArchiveCacheDao {

    public ArchiveCacheDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, ArchiveCache.class);
    }

    /**
     * Builds the entity, then create() inserts it. OrmLite writes the generated id onto the same
     * object, so the returned instance can later be updated or deleted by id.
     */
    @Override
    public ArchiveCache insert(int page, String content, String font) throws SQLException {
        ArchiveCache archiveCache = ArchiveCache.Builder.aContentCache()
                .withPage(page)
                .withContent(content)
                .withFont(font)
                .build();
        create(archiveCache);
        return archiveCache;
    }

    /**
     * A DeleteBuilder with no where clause matches every row, so this removes all rows in one
     * statement.
     */
    @Override
    public void deleteAll() throws SQLException {
        DeleteBuilder<ArchiveCache, Integer> deleteBuilder = deleteBuilder();
        PreparedDelete<ArchiveCache> prepare = deleteBuilder.prepare();
        delete(prepare);
    }

    /**
     * The returned iterator holds an open database cursor. The caller must close it, above all
     * when stopping before the end, to release the underlying connection.
     */
    @Override
    public CloseableIterator<ArchiveCache> findAll() throws SQLException {
        QueryBuilder<ArchiveCache, Integer> archiveCacheIntegerQueryBuilder = queryBuilder();
        archiveCacheIntegerQueryBuilder.orderBy("page", true);
        PreparedQuery<ArchiveCache> prepare = archiveCacheIntegerQueryBuilder.prepare();
        return iterator(prepare);
    }

}
