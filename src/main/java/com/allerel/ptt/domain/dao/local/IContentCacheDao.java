/*
 * ORMLite DAO contract for ContentCache pages keyed by Integer; insert takes a page number,
 * content and font, and the CloseableIterator from findAll must be closed after use.
 */
package com.allerel.ptt.domain.dao.local;

import com.allerel.ptt.domain.entity.local.ContentCache;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public interface IContentCacheDao extends Dao<ContentCache, Integer> {

    ContentCache insert(int page, String content, String font) throws SQLException;

    void deleteAll() throws SQLException;

    CloseableIterator<ContentCache> findAll() throws SQLException;
}
