package com.allerel.ptt.domain.service;

import com.google.common.base.Optional;
import com.allerel.ptt.domain.entity.local.ArticleKeywordFilter;
import com.allerel.ptt.model.exception.SQLTransactionException;

import java.sql.SQLException;
import java.util.List;

public interface ArticleKeywordFilterDao {
    /**
     * Absence is reported through Guava's Optional, not java.util.Optional.
     */
    Optional<ArticleKeywordFilter> findByBoard(String board) throws SQLException;

    ArticleKeywordFilter insert(String board, String articleId, boolean not) throws SQLException;

    List<ArticleKeywordFilter> findAll() throws SQLException;

    /**
     * Declares SQLTransactionException as well as SQLException, so callers must handle both.
     */
    String getLastKeyword() throws SQLException, SQLTransactionException;

    void deleteByKeyword(String keyword) throws SQLException;

    void updateKeyword(String keyword) throws SQLException, SQLTransactionException;
}
