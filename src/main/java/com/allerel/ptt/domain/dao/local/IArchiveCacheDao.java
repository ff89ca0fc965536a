/*
 * ORMLite DAO contract for ArchiveCache rows keyed by Integer, adding insert by page, content and
 * font, deleteAll, and findAll, whose CloseableIterator callers must close.
 */
package com.allerel.ptt.domain.dao.local;

import com.allerel.ptt.domain.entity.local.ArchiveCache;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public interface IArchiveCacheDao extends Dao<ArchiveCache, Integer> {

    ArchiveCache insert(int page, String content, String font) throws SQLException;

    void deleteAll() throws SQLException;

    CloseableIterator<ArchiveCache> findAll() throws SQLException;
}
