/*
 * ORMLite DAO contract for ArticlesSearchCache rows with Integer keys; all three added methods
 * throw SQLException, and the iterator from findAll holds database resources until it is closed.
 */
package com.allerel.ptt.domain.dao.local;

import com.allerel.ptt.domain.entity.local.ArticlesSearchCache;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public interface IArticlesSearchCacheDao extends Dao<ArticlesSearchCache, Integer> {

    ArticlesSearchCache insert(int page, String content, String font) throws SQLException;

    void deleteAll() throws SQLException;

    CloseableIterator<ArticlesSearchCache> findAll() throws SQLException;
}
