/*
 * ORMLite DAO contract for per-board keyword filters, adding insert, update, lookup and delete
 * methods keyed by board name.
 */
package com.allerel.ptt.domain.dao.local;

import com.google.common.base.Optional;
import com.allerel.ptt.domain.entity.local.ArticleKeywordFilter;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public interface IArticleKeywordFilterDao  extends Dao<ArticleKeywordFilter, Integer> {

    ArticleKeywordFilter insert(String board, String keyword) throws SQLException;

    ArticleKeywordFilter update(ArticleKeywordFilter filter, String keyword) throws SQLException;

    /**
     * Returns at most one filter per board, as an Optional.
     */
    Optional<ArticleKeywordFilter> findByBoard(String board) throws SQLException;

    List<ArticleKeywordFilter> findAll() throws SQLException;

    /**
     * Overloads the inherited Dao delete with a version that takes a board name instead of an
     * entity.
     */
    void delete(String board) throws SQLException;
}
