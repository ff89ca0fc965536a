/*
 * Same contract for ArticlesCache: an ORMLite Dao with Integer ids plus insert, deleteAll and
 * findAll, where the CloseableIterator from findAll must be closed to release its database
 * resources.
 */
package com.allerel.ptt.domain.dao.local;

import com.allerel.ptt.domain.entity.local.ArticlesCache;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public interface IArticlesCacheDao extends Dao<ArticlesCache, Integer> {

    ArticlesCache insert(int page, String content, String font) throws SQLException;

    void deleteAll() throws SQLException;

    CloseableIterator<ArticlesCache> findAll() throws SQLException;
}
