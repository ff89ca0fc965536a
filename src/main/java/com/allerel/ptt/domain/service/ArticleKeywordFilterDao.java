/*
 * Declares storage of keyword filters by board: save, look up, list and delete, plus JSON export
 * and import. The two JSON methods also declare SQLTransactionException.
 */
package com.allerel.ptt.domain.service;

import com.google.common.base.Optional;
import com.allerel.ptt.domain.entity.local.ArticleKeywordFilter;
import com.allerel.ptt.model.exception.SQLTransactionException;

import java.sql.SQLException;
import java.util.List;

public interface ArticleKeywordFilterDao {
    ArticleKeywordFilter saveFilter(String board, String keyword, boolean insertIfNotExisted) throws SQLException;

    Optional<ArticleKeywordFilter> findByBoard(String board) throws SQLException;

    List<ArticleKeywordFilter> getAllFilters() throws SQLException;

    /**
     * deleteFilter is keyed by keyword, while saveFilter and findByBoard take a board, so removal
     * addresses a different field than lookup does.
     */
    void deleteFilter(String keyword) throws SQLException;

    String exportJson() throws SQLException, SQLTransactionException;

    void importJson(String lastKeywords) throws SQLException, SQLTransactionException;
}
